package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * This request indicates that the client has finished initialization of the debug adapter.
 * So it is the last request in the sequence of configuration requests(which was started by the initialized event).
 * Clients should only call this request if the corresponding capability `supportsConfigurationDoneRequest` is true.
 */
interface ConfigurationDoneRequest : Request {
  /**
   * Must be sent last among configuration requests, after the initialized event.
   */
  @get:JsonProperty("command")
  override val command: String
    get() = "configurationDone"

  val arguments: ConfigurationDoneArguments?
}
