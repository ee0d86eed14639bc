/*
 * The fields of a reply to a variables request; request_seq matches the request's seq, and body
 * holds the variables.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
interface VariablesResponse {
  val seq: Int
  val request_seq: Int
  val success: Boolean
  val command: String
  val message: String?
  val body: VariablesResponseBodyImpl
}
