/*
 * Gives a kernel id string its own type, inlined by @JvmInline.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

@JvmInline
value class JupyterKernelId(val id: String)
