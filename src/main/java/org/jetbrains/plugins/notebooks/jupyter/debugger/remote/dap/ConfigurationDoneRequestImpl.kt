/*
 * Configuration-done request data with sequence number and optional, nullable arguments.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ConfigurationDoneRequestImpl(
  override val seq: Int,
  override val arguments: ConfigurationDoneArguments?
) : ConfigurationDoneRequest
