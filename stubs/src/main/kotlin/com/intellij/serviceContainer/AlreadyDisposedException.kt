// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.serviceContainer

import java.util.concurrent.CancellationException

/** Thrown when a service of a disposed project or application is asked for. */
class AlreadyDisposedException(message: String) : CancellationException(message)
