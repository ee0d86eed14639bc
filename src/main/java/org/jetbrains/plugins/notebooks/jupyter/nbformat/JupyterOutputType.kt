package org.jetbrains.plugins.notebooks.jupyter.nbformat

/** The `output_type` values of nbformat; [value] is the text in the file. */
enum class JupyterOutputType(val value: String) {
  STREAM("stream"), DISPLAY_DATA("display_data"), EXECUTE_RESULT("execute_result"), ERROR("error");

  companion object {
    /**
     * Null for a missing or unknown value. The match is exact and case-sensitive.
     */
    fun byValue(value: String?): JupyterOutputType? = entries.firstOrNull { it.value == value }
  }
}
