package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

/**
 * The first request: names the client and the adapter that it expects.
 */
class InitializeRequest(override val seq: Int, clientID: String, clientName: String, adapterID: String) : Request {
  override val command: String = "initialize"
  /**
   * A plain map, so exactly these three keys are sent as arguments.
   */
  val arguments: Map<String, String> = mapOf("clientID" to clientID, "clientName" to clientName, "adapterID" to adapterID)
}
