// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

/** Where a completion item is being inserted. */
class InsertionContext(val editor: Editor, val file: PsiFile, val startOffset: Int, var tailOffset: Int) {
  val document: Document get() = editor.document
}
