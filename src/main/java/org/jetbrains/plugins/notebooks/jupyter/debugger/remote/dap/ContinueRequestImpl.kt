/*
 * The continue request of the debug adapter protocol, with its sequence number.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ContinueRequestImpl(
  override val seq: Int,
  override val arguments: ContinueArguments
) : ContinueRequest
