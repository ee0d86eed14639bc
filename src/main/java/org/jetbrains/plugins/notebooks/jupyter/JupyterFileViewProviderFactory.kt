/*
 * Picks the view provider for a notebook file. Registered Chooser extensions get the first chance,
 * and the first one whose isApplicable accepts the file builds the provider.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.FileViewProviderFactory
import com.intellij.psi.PsiManager

class JupyterFileViewProviderFactory : FileViewProviderFactory {

  /**
   * createFileViewProvider is only reached for a chooser whose isApplicable returned true for the
   * same file.
   */
  interface Chooser {
    fun createFileViewProvider(file: VirtualFile, language: Language?, manager: PsiManager, eventSystemEnabled: Boolean): FileViewProvider
    fun isApplicable(file: VirtualFile): Boolean

    companion object {
      val EP_NAME = ExtensionPointName.create<Chooser>("org.jetbrains.plugins.notebooks.jupyterLanguageBasedFileViewProviderChooser")
      /**
       * Extensions are scanned in registration order and the scan stops at the first match. A null
       * result means no chooser applied.
       */
      fun getProvider(file: VirtualFile, language: Language?, manager: PsiManager, eventSystemEnabled: Boolean) =
        EP_NAME.extensions.firstOrNull { it.isApplicable(file) }
          ?.createFileViewProvider(file, language, manager, eventSystemEnabled)
    }
  }

  /**
   * Without a matching chooser, the default provider is built with the requested event setting,
   * and the language argument is not used.
   */
  override fun createFileViewProvider(file: VirtualFile, language: Language?, manager: PsiManager, eventSystemEnabled: Boolean): FileViewProvider =
    Chooser.getProvider(file, language, manager, eventSystemEnabled) ?: JupyterFileViewProvider(manager, file, eventSystemEnabled)
}
