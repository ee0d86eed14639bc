// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.editor.colors.TextAttributesKey

/** The colours of the console's ANSI text. */
object ConsoleHighlighter {
  @JvmField
  val RED: TextAttributesKey = TextAttributesKey.createTextAttributesKey("CONSOLE_RED_OUTPUT")
}
