// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

open class ExecutionException(message: String?, cause: Throwable? = null) : Exception(message, cause)
