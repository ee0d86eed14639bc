// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.connection.throwable.info

/** An error of a database request. */
class ErrorInfo(val message: String, val original: Throwable? = null)
