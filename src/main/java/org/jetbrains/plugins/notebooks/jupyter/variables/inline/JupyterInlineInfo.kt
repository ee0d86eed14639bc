/*
 * Debugger value types left out of inline display, matched exactly or by substring.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

val IGNORED_TYPES = listOf("class", "method", "module", "type")
val IGNORED_TYPES_CONTAIN = listOf("function")
