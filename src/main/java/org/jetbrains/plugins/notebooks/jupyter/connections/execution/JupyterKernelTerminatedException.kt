/*
 * Execution error for a terminated kernel, with an empty message.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

class JupyterKernelTerminatedException : JupyterExecutionException("")
