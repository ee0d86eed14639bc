/*
 * Stores a caret's offset relative to a start offset, and its selection bounds relative to the
 * caret. For example, caret 50, start 40 and selection 45..55 give 10, -5 and 5.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.editor.Caret

internal class CaretOffsetAndSelection(
  val caret: Caret,
  val relativeOffset: Int,
  val localSelectionStart: Int,
  val localSelectionEnd: Int
) {
  constructor(caret: Caret, startOffset: Int) : this(caret, caret.offset - startOffset, caret.selectionStart - caret.offset, caret.selectionEnd - caret.offset)
}
