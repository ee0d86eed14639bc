/*
 * Carries a server error message plus a traceback that may be null.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

data class JupyterServerErrorResponse(val message: String, val traceback: String?)
