/*
 * Names a source by name, by path or both; each may be null.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class SourceImpl(val name: String? = null, val path: String? = null)
