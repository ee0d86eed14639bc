package com.intellij.pycharm.ds.jupyter.console.output

import com.intellij.execution.console.LanguageConsoleView
import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.ui.editor.DefaultNotebookEditorAppearance
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider

/**
 * Notebook editor appearance customizes how the editor and gutter are painted.
 * Here we respect console specific editors.
 */
class ConsoleEditorAppearanceProvider : NotebookEditorAppearanceProvider {
  override fun create(editor: Editor): NotebookEditorAppearance? {
    // Only console editors carry the execution editor key; returning null for other editors leaves
    // them to other providers.
    return if (editor.getUserData(LanguageConsoleView.EXECUTION_EDITOR_KEY) != null) {
      DefaultNotebookEditorAppearance
    } else {
      null
    }
  }
}
