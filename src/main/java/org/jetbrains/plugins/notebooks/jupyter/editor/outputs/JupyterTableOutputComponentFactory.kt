/*
 * Creates and reuses table components for notebook cell outputs. match accepts an existing
 * component only when its data key equals the new key, and any other key gives NONE, so a fresh
 * component is built. createComponent requires a project. It decides whether to load the full
 * table from the runtime and whether to limit the height, fills the component, and supplies
 * collapsed text that shows dimensions when available. updateComponent only hands the existing
 * gutter painter to the key.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.hasOutputInCurrentSession
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.JupyterTableOutputComponent
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.tryLoadTableDataFromRuntime
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.panel.PrepareForOuterScrollPane
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.Companion.getGutterPainter

class JupyterTableOutputComponentFactory : NotebookOutputComponentFactory<JupyterTableOutputComponent, JupyterTableOutputDataKey> {
  override val componentClass: Class<JupyterTableOutputComponent> = JupyterTableOutputComponent::class.java

  override val outputDataKeyClass: Class<JupyterTableOutputDataKey> = JupyterTableOutputDataKey::class.java

  override fun match(component: JupyterTableOutputComponent, outputDataKey: JupyterTableOutputDataKey): NotebookOutputComponentFactory.Match {
    // Data keys are compared with equals, so any difference in the key means a new component.
    if (component.dataKey == outputDataKey) {
      return NotebookOutputComponentFactory.Match.SAME
    }
    return NotebookOutputComponentFactory.Match.NONE
  }

  override fun updateComponent(editor: EditorImpl, component: JupyterTableOutputComponent, outputDataKey: JupyterTableOutputDataKey) {
    // No data is reloaded here, because SAME is only returned for equal keys. Only the component's
    // gutter painter is passed back to the key.
    outputDataKey.updateGutterPainter(component.getGutterPainter())
  }

  override fun createComponent(editor: EditorImpl, output: JupyterTableOutputDataKey): NotebookOutputComponentFactory.CreatedComponent<JupyterTableOutputComponent>? {
    // Without a project no component is created, and null is returned.
    if (editor.project == null) return null
    val component = JupyterTableOutputComponent(editor)
    // A non-null execution count marks the output as an execution result.
    val isOutputResult = output.executionCount != null
    val hasOutputInCurrentSession = hasOutputInCurrentSession(editor, output.cellPointer)
    val loadFullTable = tryLoadTableDataFromRuntime(output.executionCount, hasOutputInCurrentSession)

    // Only EXTERNAL tables have their height limited.
    val isLimitHeight = output.dataType == DSTableDataType.EXTERNAL
    // The table loads asynchronously only when a full load from the runtime is possible and the
    // key also requests async loading.
    component.addData(editor, output, loadFullTable && output.loadAsync, isOutputResult, PrepareForOuterScrollPane)
    return NotebookOutputComponentFactory.CreatedComponent(
      component = component,
      widthStretching = NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
      gutterPainter = output.createGutterPainter(),
      isLimitHeight = isLimitHeight,
      isOutputCollapsibleIfItIsNotTheOnlyOneInCell = true,
      disabledText = {
        component.getDimensionText()?.let { JupyterBundle.message("notebook.collapsed.image.output.table.with.dimensions", it) }
        ?: JupyterBundle.message("notebook.collapsed.image.output.table.without.dimensions")
      },
    )
  }
}
