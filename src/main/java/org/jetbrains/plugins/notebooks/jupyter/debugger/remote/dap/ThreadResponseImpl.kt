/*
 * The reply to a threads request: each thread's id and name; fields not declared in the reply or
 * its parts are skipped when read.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThreadResponseImpl(val body: Body) {
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Thread(val id: Int, val name: String)

  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(val threads: List<Thread>)
}
