/*
 * Closed set of commands: Start, whose optional port defaults to null, and the singleton List.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

sealed interface JupyterCommand {
    data class Start(val port: Int? = null) : JupyterCommand
    object List : JupyterCommand
}
