/*
 * Adapts the shared inlay output UI to Jupyter notebooks. Image editors take the background of the
 * editor around the graphics panel, no progress status component is built, and update separators
 * and preview-height resizing are turned off. All three toolbar pane callbacks go through
 * adjustBackground, which picks a color by the kind of output the pane holds.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.intellij.images.editor.ImageEditor
import org.intellij.images.editor.impl.ImageEditorImpl
import org.jetbrains.plugins.notebooks.jupyter.tables.inlays.JupyterInlayTableOutput
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.GraphicsPanel
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.InlayOutputImg
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.InlayProgressStatus
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ToolbarPane
import org.jetbrains.plugins.notebooks.visualization.r.ui.UiCustomizer
import java.awt.Color
import javax.swing.JComponent
import javax.swing.JPanel

internal class JupyterDatavisUiCustomizer : UiCustomizer {

  override fun createImageEditor(project: Project, file: VirtualFile, graphicsPanel: GraphicsPanel): ImageEditor {
    val imageEditor = ImageEditorImpl(project, file, true, false)

    // If no editor is found around the graphics panel, the image editor keeps its default
    // background.
    getEditor(graphicsPanel.component)?.let {
      imageEditor.setEditorBackground(it.colorsScheme.defaultBackground)
    }

    return imageEditor
  }

  override val showUpdateCellSeparator: Boolean
    get() = false

  override fun getTextOutputBackground(editor: Editor): Color {
    return editor.colorsScheme.defaultBackground
  }

  override fun buildInlayProgressStatusComponent(progressStatus: InlayProgressStatus, editor: Editor): JComponent? {
    return null
  }

  override fun toolbarPaneProgressComponentChanged(toolbarPane: ToolbarPane, component: JComponent?) {
    adjustBackground(toolbarPane, component)
  }

  override fun toolbarPaneToolbarComponentChanged(toolbarPane: ToolbarPane, component: JComponent?) {
    adjustBackground(toolbarPane, component)
  }

  override fun toolbarPaneMainPanelCreated(toolbarPane: ToolbarPane, panel: JPanel?) {
    adjustBackground(toolbarPane, panel)
  }

  private fun adjustBackground(toolbarPane: ToolbarPane, component: JComponent?) {
    // Image outputs follow their own editor's scheme, while table outputs follow the global
    // scheme. Any other output, or a null component, leaves the background unchanged.
    when (val out = toolbarPane.inlayOutput) {
      is InlayOutputImg -> {
        component?.background = out.editor.colorsScheme.defaultBackground
      }
      is JupyterInlayTableOutput -> {
        component?.background = EditorColorsManager.getInstance().globalScheme.defaultBackground
      }
    }
  }

  override fun isResizeOutputToPreviewHeight(): Boolean {
    return false
  }

  /**
   * Reads the EDITOR key from the Swing data context of the component, so it yields null when no
   * provider in that context supplies an editor.
   */
  private fun getEditor(component: JComponent): Editor? {
    return DataManager.getInstance().getDataContext(component).getData(CommonDataKeys.EDITOR)
  }
}
