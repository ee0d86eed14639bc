// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A file's tree over its text, read from the disk when the file is opened. */
open class PsiFileImpl(private val project: Project, private val file: VirtualFile) : PsiFile {
  private var content: String = String(file.contentsToByteArray())

  override fun getProject(): Project = project
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiElement? = null
  override fun getVirtualFile(): VirtualFile = file
  override fun getName(): String = file.name
  override fun getText(): String = content
  override fun getTextRange(): TextRange = TextRange(0, content.length)

  override fun replaceText(range: TextRange, text: String) {
    content = content.substring(0, range.startOffset) + text + content.substring(range.endOffset)
    VfsUtil.saveText(file, content)
  }

  override fun toString(): String = "${javaClass.simpleName}(${file.name})"
}
