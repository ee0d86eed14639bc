// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** A PSI change that cannot be made. */
open class IncorrectOperationException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
