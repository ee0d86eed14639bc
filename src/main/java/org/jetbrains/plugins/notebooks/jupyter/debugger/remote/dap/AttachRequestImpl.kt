/*
 * Attach request data: sequence number and optional arguments; command comes from AttachRequest.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class AttachRequestImpl(
  override val seq: Int,
  override val arguments: AttachRequestArguments?
) : AttachRequest
