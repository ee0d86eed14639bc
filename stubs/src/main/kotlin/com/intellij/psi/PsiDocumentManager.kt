// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

/** Keeps PSI in step with documents: the PSI of a document is that of its file, read anew, so it is always committed. */
open class PsiDocumentManager(val project: Project) {
  open fun commitDocument(document: Document) {}

  open fun commitAllDocuments() {}

  open fun isCommitted(document: Document): Boolean = true

  open fun getPsiFile(document: Document): PsiFile? =
    com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(document)?.let { PsiManager.getInstance(project).findFile(it) }

  /** Documents are always committed: runs [action] at once. */
  open fun performForCommittedDocument(document: Document, action: Runnable) = action.run()

  open fun getDocument(file: PsiFile?): Document? =
    file?.virtualFile?.let { com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(it) }

  open fun doPostponedOperationsAndUnblockDocument(document: Document) {}

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiDocumentManager = PsiDocumentManager(project)
  }
}
