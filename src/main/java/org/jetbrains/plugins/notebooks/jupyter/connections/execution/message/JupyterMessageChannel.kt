package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/** The kernel channel that a message travels on; [ANY] matches every channel in a callback. */
enum class JupyterMessageChannel(val value: String) {
  /**
   * ANY has the empty value, so byValue maps an empty or unknown channel name to ANY.
   */
  SHELL("shell"), IOPUB("iopub"), CONTROL("control"), STDIN("stdin"), ANY("");

  companion object {
    @JvmStatic
    fun byValue(value: String): JupyterMessageChannel = entries.firstOrNull { it.value == value } ?: ANY
  }
}
