// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

/** The kind of a text printed to a console. */
class ConsoleViewContentType private constructor(val name: String) {
  override fun toString() = name

  companion object {
    @JvmField
    val NORMAL_OUTPUT = ConsoleViewContentType("NORMAL_OUTPUT")

    @JvmField
    val NORMAL_OUTPUT_KEY = com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey("CONSOLE_NORMAL_OUTPUT")

    @JvmField
    val ERROR_OUTPUT = ConsoleViewContentType("ERROR_OUTPUT")

    @JvmField
    val SYSTEM_OUTPUT = ConsoleViewContentType("SYSTEM_OUTPUT")

    /** The kind of the text of a process's stream. */
    @JvmStatic
    fun getConsoleViewType(outputType: com.intellij.openapi.util.Key<*>): ConsoleViewContentType =
      if (com.intellij.execution.process.ProcessOutputType.isStderr(outputType)) ERROR_OUTPUT else NORMAL_OUTPUT
  }
}
