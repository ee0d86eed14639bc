package org.jetbrains.plugins.notebooks.visualization.outputs

import com.intellij.openapi.editor.EditorCustomElementRenderer
import javax.swing.JComponent

/** The component of a cell's output inlay: its renderer is the panel of the cell's outputs, else null. */
fun getNotebookInlayOutputComponent(renderer: EditorCustomElementRenderer): JComponent? = renderer as? JComponent

/** The panels of a cell's output inlay, one an output, each holding the component made for it (the diff takes it out). */
fun getNotebookCellOutputComponents(renderer: EditorCustomElementRenderer): List<JComponent> =
  getNotebookInlayOutputComponent(renderer)?.components?.filterIsInstance<JComponent>().orEmpty()
