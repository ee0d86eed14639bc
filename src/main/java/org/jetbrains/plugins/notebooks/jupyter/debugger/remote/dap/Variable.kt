/*
 * One variable as the adapter shows it; a nonzero variablesReference means it has children.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Variable(val name: String, val value: String, val type: String? = null, val variablesReference: Int = 0)
