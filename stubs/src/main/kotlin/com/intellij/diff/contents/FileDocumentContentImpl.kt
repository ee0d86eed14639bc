// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.contents

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The document of a file, as a side of a diff. */
open class FileDocumentContentImpl(val project: Project?, override val document: Document, private val file0: VirtualFile?) :
  DocumentContent, FileContent {
  override val file: VirtualFile get() = file0!!
  override val highlightFile: VirtualFile? get() = file0
  override val contentType: FileType? get() = file0?.fileType
}
