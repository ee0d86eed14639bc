package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import java.awt.Graphics
import java.awt.Rectangle
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName

/** Keeps an inlay of a notebook cell: its toolbar, its outputs, the rendered text of a markdown cell. */
interface NotebookCellInlayController {
  val factory: Factory

  /**
   * The manager drops a controller it no longer needs by disposing this inlay alone.
   */
  val inlay: Inlay<*>

  /** Paints the gutter beside the cell's lines [r]. */
  fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle, interval: NotebookCellLines.Interval) {}

  /** Puts the marker that paints the cell's gutter on the cell's lines. */
  fun createGutterRendererLineMarker(editor: EditorEx, interval: NotebookCellLines.Interval) {}

  /** Makes the controller of a cell's inlay (extension point notebookCellInlayControllerFactory). */
  interface Factory {
    /**
     * The controller of the cell that [intervalIterator] gives next, one of [currentControllers] when it fits still,
     * or null when the cell has no inlay of this factory.
     */
    fun compute(
      editor: EditorImpl,
      currentControllers: Collection<NotebookCellInlayController>,
      intervalIterator: ListIterator<NotebookCellLines.Interval>,
    ): NotebookCellInlayController?

    companion object {
      // The manager asks every factory registered under this name, in list order, for each updated
      // cell; each factory gives at most one controller per cell.
      val EP_NAME: ExtensionPointName<Factory> =
        ExtensionPointName.create("org.jetbrains.plugins.notebooks.notebookCellInlayControllerFactory")
    }
  }
}
