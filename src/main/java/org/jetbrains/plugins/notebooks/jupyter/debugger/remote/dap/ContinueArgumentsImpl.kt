/*
 * singleThread defaults to null, so only threadId must be supplied.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ContinueArgumentsImpl(
  override val threadId: Int,
  override val singleThread: Boolean? = null
) : ContinueArguments
