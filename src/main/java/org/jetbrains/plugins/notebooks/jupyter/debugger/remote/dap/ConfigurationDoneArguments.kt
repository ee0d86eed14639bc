/*
 * Marker for configurationDone arguments; it declares no members.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

interface ConfigurationDoneArguments {
}
