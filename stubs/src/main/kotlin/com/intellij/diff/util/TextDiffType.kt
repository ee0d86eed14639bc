// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.util

import com.intellij.openapi.editor.Editor
import java.awt.Color

/** The kind of a change, with its colour. */
class TextDiffType private constructor(val name: String, private val color: Color) {
  /**
   * The editor is ignored; the IDE takes the colour from its scheme.
   */
  fun getColor(editor: Editor?): Color = color

  override fun toString(): String = name

  companion object {
    @JvmField val INSERTED = TextDiffType("Inserted", Color(0xBEE6BE))
    @JvmField val DELETED = TextDiffType("Deleted", Color(0xD6D6D6))
    @JvmField val MODIFIED = TextDiffType("Modified", Color(0xBCCFF9))
    @JvmField val CONFLICT = TextDiffType("Conflict", Color(0xFFD5CC))
  }
}
