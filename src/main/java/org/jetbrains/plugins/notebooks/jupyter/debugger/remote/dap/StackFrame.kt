/*
 * One frame of a stack trace: its id, name and current line.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class StackFrame(val id: Int, val name: String, val line: Int)
