/*
 * Plugs console tables into the notebook output framework. createComponent builds a
 * ConsoleTableOutputComponent and starts its asynchronous data load. match lets a component be
 * reused only when its dataKey equals the new key, and that equality ignores interval and frame
 * accessor. updateComponent does nothing, so any change in a compared field leads to a new
 * component instead.
 */
package com.intellij.pycharm.ds.jupyter.console.output.tables

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.createGutterPainter
import org.jetbrains.plugins.notebooks.tables.panel.PrepareForOuterScrollPane
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory

class ConsoleTableOutputComponentFactory : NotebookOutputComponentFactory<ConsoleTableOutputComponent, ConsoleTableOutputDataKey> {
  override val componentClass: Class<ConsoleTableOutputComponent> = ConsoleTableOutputComponent::class.java
  override val outputDataKeyClass: Class<ConsoleTableOutputDataKey> = ConsoleTableOutputDataKey::class.java

  override fun match(component: ConsoleTableOutputComponent, outputDataKey: ConsoleTableOutputDataKey): NotebookOutputComponentFactory.Match =
    if (component.dataKey == outputDataKey) NotebookOutputComponentFactory.Match.SAME else NotebookOutputComponentFactory.Match.NONE

  override fun updateComponent(editor: EditorImpl, component: ConsoleTableOutputComponent, outputDataKey: ConsoleTableOutputDataKey) {
    // Nothing to update
  }

  override fun createComponent(editor: EditorImpl,
                               output: ConsoleTableOutputDataKey): NotebookOutputComponentFactory.CreatedComponent<ConsoleTableOutputComponent> {
    val result = ConsoleTableOutputComponent(editor)
    // Both flags use the same test: a key with an execution count, an Out result, is treated as
    // the last component and loads the full table, while a key without one gets neither.
    val isOutputResult = output.executionCount != null
    val loadFullTable = output.executionCount != null
    // PrepareForOuterScrollPane is the ContainerListener added to the inlay's main panel.
    result.addData(editor, output, loadFullTable, isOutputResult, PrepareForOuterScrollPane)
    return NotebookOutputComponentFactory.CreatedComponent(result, NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
                                                           output.createGutterPainter(), true, true,
                                                           {
                                                             // Evaluated when the collapsed label is built. Until
                                                             // the pooled registration has set a DataId,
                                                             // getDimensionText is null and the text without
                                                             // dimensions is used.
                                                             result.getDimensionText()?.let { JupyterBundle.message("notebook.collapsed.image.output.table.with.dimensions", it) }
                                                             ?: JupyterBundle.message("notebook.collapsed.image.output.table.without.dimensions")
                                                           })
  }
}
