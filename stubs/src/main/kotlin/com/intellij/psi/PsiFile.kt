// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

/** The syntax tree of a file, or of a fragment injected into a host element. */
interface PsiFile : NavigatablePsiElement {
  val virtualFile: VirtualFile? get() = null
  /** The file that this one is a copy of (for completion), or itself. */
  val originalFile: PsiFile get() = this
  val name: String get() = virtualFile?.name ?: ""
  override val text: String get() = ""
  /**
   * Throws by default; in the IDE every PSI file has a view provider.
   */
  val viewProvider: FileViewProvider get() = throw UnsupportedOperationException("$this has no view provider")
  val fileType: com.intellij.openapi.fileTypes.FileType
    get() = virtualFile?.fileType ?: com.intellij.openapi.fileTypes.UnknownFileType.INSTANCE

  /** Replaces a range of the file's text and saves the file. */
  fun replaceText(range: TextRange, text: String): Unit = throw UnsupportedOperationException("$this cannot be changed")

  override fun accept(visitor: PsiElementVisitor) = visitor.visitFile(this)

  /** The leaf at the offset; null in a file without a tree. */
  fun findElementAt(offset: Int): PsiElement? = null
}
