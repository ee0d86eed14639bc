package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.ui.editor.DefaultNotebookEditorAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider

/** The appearance that the providers give [editor], else the classic one. */
fun getNotebookAppearance(editor: Editor): NotebookEditorAppearance =
  NotebookEditorAppearanceProvider.create(editor) ?: DefaultNotebookEditorAppearance

/** The property form of [getNotebookAppearance], which callers also use. */
val Editor.notebookAppearance: NotebookEditorAppearance
  /**
   * Names the JVM getter notebookAppearance, because getNotebookAppearance would clash with the
   * function above.
   */
  @JvmName("notebookAppearance")
  get() = getNotebookAppearance(this)
