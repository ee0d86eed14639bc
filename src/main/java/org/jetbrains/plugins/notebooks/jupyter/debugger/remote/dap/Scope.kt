/*
 * A variable scope of a stack frame; its variablesReference leads to its variables.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Scope(val name: String, val presentationHint: String? = null, val variablesReference: Int)
