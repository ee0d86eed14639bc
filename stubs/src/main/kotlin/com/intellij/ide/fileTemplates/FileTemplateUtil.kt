// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.fileTemplates

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.util.IncorrectOperationException
import java.util.Properties

object FileTemplateUtil {
  /** Writes the template's text, its variables filled from [props], to a new file [fileName] of the directory. */
  @JvmStatic
  fun createFromTemplate(template: FileTemplate, fileName: String, props: Properties, directory: PsiDirectory): PsiElement {
    val path = java.nio.file.Path.of(directory.virtualFile.path, fileName)
    if (java.nio.file.Files.exists(path)) throw IncorrectOperationException("$fileName already exists")
    java.nio.file.Files.writeString(path, template.getText(props))
    return PsiManager.getInstance(directory.project).findFile(VirtualFile(path)) ?: throw IncorrectOperationException("No file $path")
  }
}
