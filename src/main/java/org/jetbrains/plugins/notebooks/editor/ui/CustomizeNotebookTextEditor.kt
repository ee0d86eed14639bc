/*
 * Adjusts a notebook text editor once it is created: soft wraps, an extra page at the bottom,
 * margin and caret-row colors, a drop handler, and a caret listener. The listener pulls focus from
 * a child of the content component back onto the content component.
 */
package org.jetbrains.plugins.notebooks.editor.ui

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ide.dnd.DnDSupport
import org.jetbrains.plugins.notebooks.editor.handlers.JupyterEditorDropHandler
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider

fun customizeNotebookTextEditor(editor: TextEditor) {
  editor.editor.settings.run {
    isUseSoftWraps = true
    isAdditionalPageAtBottom = true
  }

  editor.editor.colorsScheme.run {
    setColor(EditorColors.RIGHT_MARGIN_COLOR, null)
    // create may return null, and then the scheme keeps its existing caret-row color.
    NotebookEditorAppearanceProvider.create(editor.editor)?.let {
      setColor(EditorColors.CARET_ROW_COLOR, it.getCaretRowColor(this))
    }
  }

  setDnDHandler(editor)

  // The dispatcher is one application service shared by all editors, so this runs again for each
  // editor customized.
  service<SelectClickedCellEventDispatcher>().ensureInstalled()

  // The listener object holds no state, so the same instance can be attached to every editor.
  editor.editor.caretModel.addCaretListener(FocusEditorComponentCaretListener)
}

private fun setDnDHandler(editor: TextEditor) {
  // Parenting to the TextEditor removes the drag-and-drop support when that editor is disposed.
  DnDSupport.createBuilder(editor.editor.contentComponent)
    .setDisposableParent(editor)
    .setDropHandler(JupyterEditorDropHandler(editor.editor))
    .install()
}

/**
 * When the current focus owner lies inside the editor's content component,
 * requests focus for the content component itself.
 */
private object FocusEditorComponentCaretListener : CaretListener {
  override fun caretPositionChanged(event: CaretEvent) {
    // Editors without a project are skipped, since the focus manager is obtained per project.
    val project = event.editor.project ?: return
    val ideFocusManager = IdeFocusManager.getInstance(project)
    // Walks from the focus owner up through its parents. A match means focus is on the content
    // component or nested in it; a null focus owner yields an empty sequence.
    val component = generateSequence(ideFocusManager.focusOwner) { it.parent }.find { it == event.editor.contentComponent }
    if (component != null) {
      ideFocusManager.requestFocusInProject(component, project)
    }
  }
}
