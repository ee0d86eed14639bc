// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff

import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.contents.FileDocumentContentImpl
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Makes the contents of diff requests from files and documents. */
open class DiffContentFactory {
  /** The content of a file: its document. */
  fun create(project: Project?, file: VirtualFile): DocumentContent =
    FileDocumentContentImpl(project, FileDocumentManager.getInstance().getDocument(file)!!, file)

  fun create(project: Project?, document: Document, highlightFile: VirtualFile?): DocumentContent =
    FileDocumentContentImpl(project, document, highlightFile)

  companion object {
    private val instance = DiffContentFactory()

    @JvmStatic
    fun getInstance(): DiffContentFactory = instance
  }
}
