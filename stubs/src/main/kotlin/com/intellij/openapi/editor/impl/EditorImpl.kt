// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase

/** An editor over a document with one caret. */
class EditorImpl(override val document: Document, override val project: Project?) : UserDataHolderBase(), Editor {
  private var caretOffset = 0

  override val caretModel: CaretModel = object : CaretModel, Caret {
    override val offset: Int get() = caretOffset
    override val currentCaret: Caret get() = this

    override fun moveToOffset(offset: Int) {
      caretOffset = offset.coerceIn(0, document.textLength)
    }
  }
}
