package com.intellij.pycharm.ds.jupyter.console.output

import com.jetbrains.python.debugger.PyFrameAccessor

/**
 * Represents a single data row that we get from the interpreter as the result of code execution in Jupyter console.
 * The row contains dictionary with mime type and data and optional frame information that we can use in the Data Viewer.
 */
data class ConsoleDataEntry(
  val data: Map<String, String>,
  val frameAccessor: PyFrameAccessor?,
)
