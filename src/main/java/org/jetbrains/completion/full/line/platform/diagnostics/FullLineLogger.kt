/*
 * Logging contract with error, debug, info and warn calls, plus a flag telling whether debug
 * output is enabled.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

internal interface FullLineLogger {
    fun error(throwable: Throwable)

    fun debug(text: String)

    fun debug(text: String, throwable: Throwable)

    fun info(text: String)

    fun warn(text: String)

    fun warn(text: String, throwable: Throwable)

    val isDebugEnabled: Boolean
}
