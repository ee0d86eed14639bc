package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance

/** Gives the editors that it knows their notebook appearance (extension point notebookEditorAppearanceProvider). */
interface NotebookEditorAppearanceProvider {
  /** Null for an editor that another provider is to answer. */
  fun create(editor: Editor): NotebookEditorAppearance?

  companion object {
    private val EP_NAME = ExtensionPointName.create<NotebookEditorAppearanceProvider>("org.jetbrains.plugins.notebooks.notebookEditorAppearanceProvider")

    /** The appearance of the first provider that knows [editor]. */
    fun create(editor: Editor): NotebookEditorAppearance? = EP_NAME.extensionList.firstNotNullOfOrNull { it.create(editor) }
  }
}
