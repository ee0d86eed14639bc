/*
 * The body of a variables reply: the variables under the reference.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VariablesResponseBodyImpl(val variables: List<Variable>)
