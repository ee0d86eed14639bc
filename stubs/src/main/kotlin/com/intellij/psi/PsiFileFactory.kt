// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project

/** Makes PSI files from text. The stand-in parses nothing. */
open class PsiFileFactory {
  open fun createFileFromText(name: String, fileType: FileType, text: CharSequence): PsiFile =
    throw UnsupportedOperationException("The stand-in host does not parse $name")

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiFileFactory = PsiFileFactory()
  }
}
