// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile

/** Makes the view providers of a language's files (registered as lang.fileViewProviderFactory). */
interface FileViewProviderFactory {
  fun createFileViewProvider(file: VirtualFile, language: Language?, manager: PsiManager, eventSystemEnabled: Boolean): FileViewProvider
}
