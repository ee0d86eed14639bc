package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance

/** Gives the editors that it knows their notebook appearance (extension point notebookEditorAppearanceProvider). */
interface NotebookEditorAppearanceProvider {
  /** Null for an editor that another provider is to answer. */
  fun create(editor: Editor): NotebookEditorAppearance?

  companion object {
    // The order of the extension list decides which provider answers when several know an editor.
    private val EP_NAME = ExtensionPointName.create<NotebookEditorAppearanceProvider>("org.jetbrains.plugins.notebooks.notebookEditorAppearanceProvider")

    private val KEY = Key.create<NotebookEditorAppearance>("org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearance")

    /** The appearance installed for [editor], else that of the first provider that knows it. */
    fun create(editor: Editor): NotebookEditorAppearance? =
      editor.getUserData(KEY) ?: EP_NAME.extensionList.firstNotNullOfOrNull { it.create(editor) }

    /** Keeps the appearance of the first provider that knows [editor] for the editor's life. */
    fun install(editor: Editor) {
      // When no provider knows the editor, null is stored, and create asks the providers again on
      // each call.
      editor.putUserData(KEY, EP_NAME.extensionList.firstNotNullOfOrNull { it.create(editor) })
    }
  }
}
