/*
 * Describes .ipynb notebook files as a Jupyter-language file type, with a fixed name and
 * extension, a description from the bundle, and a null icon.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

/** The .ipynb notebook files, in the Jupyter language. */
object JupyterFileType : LanguageFileType(JupyterLanguage) {
  override fun getName(): String = "Jupyter"
  override fun getDescription(): String = JupyterBundle.message("jupyter.file.type.description")
  override fun getDefaultExtension(): String = "ipynb"
  override fun getIcon(): Icon? = null
}
