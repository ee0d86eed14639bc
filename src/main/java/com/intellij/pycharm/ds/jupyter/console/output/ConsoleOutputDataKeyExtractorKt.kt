@file:JvmName("ConsoleOutputDataKeyExtractorKt")

package com.intellij.pycharm.ds.jupyter.console.output

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.JupyterTextOutputDataKey

/**
 * Returns null when the key is absent or its value is not a valid integer.
 */
fun Map<String, String>.getExecutionCount() = get("execution_count")?.let {
  try {
    Integer.parseInt(it)
  }
  catch (e: NumberFormatException) {
    null
  }
}

/**
 * Retrieves the "text/plain" text from the mime bundle, or null if it is missing or blank.
 */
fun getTextOutputDataKey(data: Map<String, String>): JupyterTextOutputDataKey? {
  // Blank text produces no output, so whitespace-only results do not add empty output blocks.
  return data["text/plain"]?.takeIf { it.isNotBlank() }?.let { text ->
    return JupyterTextOutputDataKey(listOf(text), data.getExecutionCount())
  }
}
