// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.highlighting

import com.intellij.openapi.editor.colors.TextAttributesKey

/** The Python plug-in's colour keys. */
object PyHighlighter {
  @JvmField
  val PY_BYTE_STRING: TextAttributesKey = TextAttributesKey.createTextAttributesKey("PY.BYTE_STRING")

  @JvmField
  val PY_FUNCTION_CALL: TextAttributesKey = TextAttributesKey.createTextAttributesKey("PY.FUNCTION_CALL")

  @JvmField
  val PY_DOC_COMMENT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("PY.DOC_COMMENT")
}
