/*
 * Chooses the notebook editor appearance: non-Jupyter editors get null; Jupyter editors get the
 * default appearance under the old UI, and under the new UI the diff appearance for diff editors
 * or the regular new-UI one otherwise.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.ui.NewUiValue
import org.jetbrains.plugins.notebooks.ui.editor.DefaultNotebookEditorAppearance
import org.jetbrains.plugins.notebooks.ui.editor.NewUINotebookDiffEditorAppearance
import org.jetbrains.plugins.notebooks.ui.editor.NewUINotebookEditorAppearance
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider

class JupyterNotebookEditorAppearanceProvider : NotebookEditorAppearanceProvider {
  /**
   * Editor kind matters only under the new UI: a Jupyter diff editor with the new UI off still
   * gets the default appearance.
   */
  override fun create(editor: Editor): NotebookEditorAppearance? = when {
    editor.isJupyter -> when {
      NewUiValue.isEnabled() -> when {
        editor.editorKind == EditorKind.DIFF -> NewUINotebookDiffEditorAppearance
        else -> NewUINotebookEditorAppearance
      }
      else -> DefaultNotebookEditorAppearance
    }
    else -> null
  }
}
