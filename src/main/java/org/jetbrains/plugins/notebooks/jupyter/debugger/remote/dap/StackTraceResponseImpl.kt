/*
 * The reply to stackTrace: the thread's frames, top first; fields not declared here are skipped
 * when read.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class StackTraceResponseImpl(val body: Body) {
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(val stackFrames: List<StackFrame>)
}
