package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A "stopped" event: why and which thread. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ThreadEventImpl(val body: Body) {
  /**
   * threadId feeds the next step or stackTrace request.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(val reason: String, val threadId: Int)
}
