package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.impl.EditorImpl

/** Gives the notebook editor's gutter the room of the cells' left borders, which their line markers paint. */
fun installNotebookEditorView(editor: EditorImpl) {
  // The area stays reserved until the editor's disposable is disposed.
  editor.gutterComponentEx.reserveRightFreePaintersAreaWidth(editor.disposable, editor.notebookAppearance.leftBorderWidth)
}
