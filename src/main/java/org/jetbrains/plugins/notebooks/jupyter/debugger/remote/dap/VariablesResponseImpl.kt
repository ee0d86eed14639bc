/*
 * Immutable variables response made of the standard header fields plus a typed body; as a data
 * class it compares and copies by value.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class VariablesResponseImpl(
  override val seq: Int,
  override val request_seq: Int,
  override val success: Boolean,
  override val command: String,
  override val message: String?,
  override val body: VariablesResponseBodyImpl
) : VariablesResponse
