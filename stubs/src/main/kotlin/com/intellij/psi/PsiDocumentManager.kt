// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

/** Keeps the syntax trees of documents up to date: here trees are read from the text when asked. */
class PsiDocumentManager private constructor() {
  fun commitDocument(document: Document) {}

  companion object {
    private val instance = PsiDocumentManager()

    @JvmStatic
    fun getInstance(project: Project): PsiDocumentManager = instance
  }
}
