// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

/** A handler of a started [process]. */
abstract class BaseProcessHandler<T : Process>(val process: T, val commandLine: String) : ProcessHandler()
