/*
 * The reply to stepInTargets: the calls that can be stepped into, each with an id to pass as a
 * stepIn targetId and a label to show.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class StepInTargetsResponseImpl(val body: Body) {
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Target(val id: Int, val label: String)

  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(val targets: List<Target>)
}
