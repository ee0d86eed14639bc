package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The request starts the debuggee to run again.
 */
interface ContinueRequest : Request {
  /**
   * Unlike some other requests, arguments here are non-null because threadId is required.
   */
  @get:JsonProperty("command")
  override val command: String
    get() = "continue"

  val arguments: ContinueArguments
}
