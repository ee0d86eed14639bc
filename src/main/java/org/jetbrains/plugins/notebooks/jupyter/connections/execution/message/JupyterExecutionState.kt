package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/** The `execution_state` of a kernel status message. */
enum class JupyterExecutionState(val value: String) {
  /**
   * [value] is the exact `execution_state` text; byValue matches it case-sensitively.
   */
  BUSY("busy"), IDLE("idle"), STARTING("starting"), ERROR("error");

  companion object {
    /** An unknown state (such as `restarting` or `dead`) reads as [ERROR]. */
    @JvmStatic
    fun byValue(value: String): JupyterExecutionState = entries.firstOrNull { it.value == value } ?: ERROR
  }
}
