package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/** The `msg_type` values of the Jupyter kernel protocol; [value] is the text on the wire. */
enum class JupyterMessageType {
  EXECUTE_REQUEST, EXECUTE_REPLY, EXECUTE_INPUT, EXECUTE_RESULT, STREAM, DISPLAY_DATA, UPDATE_DISPLAY_DATA, CLEAR_OUTPUT, ERROR,
  STATUS, INPUT_REQUEST, INPUT_REPLY, INSPECT_REQUEST, INSPECT_REPLY, COMPLETE_REQUEST, COMPLETE_REPLY, COMM_OPEN, COMM_MSG,
  COMM_CLOSE, COMM_INFO_REQUEST, COMM_INFO_REPLY, KERNEL_INFO_REQUEST, KERNEL_INFO_REPLY, SHUTDOWN_REQUEST, SHUTDOWN_REPLY,
  /**
   * UNKNOWN stands for any type missing from this list.
   */
  DEBUG_REQUEST, DEBUG_REPLY, DEBUG_EVENT, UNKNOWN;

  /**
   * The wire text is the lowercased name, e.g. COMM_INFO_REQUEST gives `comm_info_request`, so
   * renaming an entry changes what is sent and matched.
   */
  val value: String = name.lowercase()

  companion object {
    /** A type that this code does not know reads as [UNKNOWN]. */
    @JvmStatic
    fun byValue(value: String): JupyterMessageType = entries.firstOrNull { it.value == value } ?: UNKNOWN
  }
}
