// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.exceptions

/** The vulnerability database failed to answer. */
class AnalysisException(message: String, cause: Throwable? = null) : Exception(message, cause)
