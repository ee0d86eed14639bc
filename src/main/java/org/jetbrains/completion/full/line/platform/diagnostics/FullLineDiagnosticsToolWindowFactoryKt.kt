/*
 * Declares the constant identifier of the Full Line diagnostics tool window.
 */
@file:JvmName("FullLineDiagnosticsToolWindowFactoryKt")

package org.jetbrains.completion.full.line.platform.diagnostics

const val FULL_LINE_TOOL_WINDOW_ID = "Full Line Diagnostics"
