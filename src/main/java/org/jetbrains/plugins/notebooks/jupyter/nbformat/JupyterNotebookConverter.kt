package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.intellij.openapi.extensions.ExtensionPointName

interface JupyterNotebookConverter {
  /**
   * Convert the [notebook] right after it has been loaded.
   */
  fun convertAfterLoading(notebook: JupyterNotebook) {}

  /**
   * Convert the [notebookCopy] to some other format before saving it on disk.
   */
  fun convertBeforeSave(notebookCopy: JupyterNotebook) {}

  companion object : JupyterNotebookConverter {
    val EP: ExtensionPointName<JupyterNotebookConverter> =
      ExtensionPointName("org.jetbrains.plugins.notebooks.jupyter.nbformat.jupyterNotebookConverter")

    override fun convertAfterLoading(notebook: JupyterNotebook) {
      for (extension in EP.extensionList) {
        extension.convertAfterLoading(notebook)
      }
    }

    override fun convertBeforeSave(notebookCopy: JupyterNotebook) {
      // Extensions run in reverse registration order when saving, so each undoes its load-time
      // conversion in mirror order.
      for (extension in EP.extensionList.asReversed()) {
        extension.convertBeforeSave(notebookCopy)
      }
    }
  }
}
