/*
 * Attach request whose command is fixed to attach and serialized under the JSON key command.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

interface AttachRequest : Request {
  @get:JsonProperty("command")
  override val command: String
    get() = "attach"

  val arguments: AttachRequestArguments?
}
