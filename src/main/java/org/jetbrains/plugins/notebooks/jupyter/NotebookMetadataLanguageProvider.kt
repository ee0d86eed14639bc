/*
 * Resolves a notebook file's code language from the notebook model or its metadata, trying cheaper
 * sources first and ending at Language.ANY. Backed files use their notebook directly, light files
 * search their originals, and other files parse their own content once and cache the result under
 * NOTEBOOK_LANGUAGE.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import java.io.InputStreamReader
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookBase

internal class NotebookMetadataLanguageProvider : NotebookLanguageProvider {
  override fun getTemplateLanguage(file: VirtualFile): Language {
    BackedNotebookVirtualFile.takeIfBacked(file)?.let { return getNotebook(it).language }
    return run {
      if (file is LightVirtualFile) {
        // Checks the original file, then the original's original when the original is itself a
        // light file.
        val realFile = file.originalFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }
                       ?: (file.originalFile as? LightVirtualFile)?.originalFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }

        // Order: backing notebook, language cached on the original, parsing this light file's own
        // content, the light file's own key in unit tests only, then Language.ANY.
        realFile?.let(::getNotebook)?.language
        ?: file.originalFile?.getUserData(NOTEBOOK_LANGUAGE)
        ?: getNotebookFromOriginalFile(file)?.language
        ?: unitTestsFallback(file)
        ?: anyLanguageFallback()
      }
      else {
        // A parsed language is cached on the file, so later calls skip parsing; failures are not
        // cached and are retried each call.
        val notebookLanguage = file.getUserData(NOTEBOOK_LANGUAGE)
                               ?: getNotebookFromOriginalFile(file)?.language?.also { file.putUserData(NOTEBOOK_LANGUAGE, it) }
                               ?: anyLanguageFallback()

        notebookLanguage
      }
    }
  }

  private fun unitTestsFallback(file: LightVirtualFile): Language? {
    return if (ApplicationManager.getApplication().isUnitTestMode) file.getUserData(NOTEBOOK_LANGUAGE) else null
  }

  private fun anyLanguageFallback(): Language = Language.ANY

  private fun getNotebookFromOriginalFile(file: VirtualFile): JupyterNotebook? {
    return try {
      // Any read or parse error, or a result that is not a JupyterNotebook, is caught and turned
      // into null.
      JupyterNotebookBase.createJupyterNotebook(InputStreamReader(file.inputStream, Charsets.UTF_8)) as JupyterNotebook
    }
    catch (_: Exception) {
      null
    }
  }
}
