// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A file's tree over its text, read from the disk when the file is opened. */
open class PsiFileImpl(override val project: Project, override val virtualFile: VirtualFile) : PsiFile {
  private var content: String = String(virtualFile.contentsToByteArray())

  override val containingFile: PsiFile get() = this
  override val name: String get() = virtualFile.name
  override val text: String get() = content
  override val textRange: TextRange get() = TextRange(0, content.length)

  override fun replaceText(range: TextRange, text: String) {
    content = content.substring(0, range.startOffset) + text + content.substring(range.endOffset)
    VfsUtil.saveText(virtualFile, content)
  }

  override fun toString(): String = "${javaClass.simpleName}(${virtualFile.name})"
}
