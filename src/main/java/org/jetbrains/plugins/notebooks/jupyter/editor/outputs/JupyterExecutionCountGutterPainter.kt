/*
 * Gutter painter that draws "Out N" beside an output, shifted down from the rectangle's top by
 * topBorderHeight. It paints nothing while executionCount is null, and the count can be reassigned
 * after construction.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.Graphics
import java.awt.Rectangle
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory

class JupyterExecutionCountGutterPainter(var executionCount: Int?, private val topBorderHeight: Int = 0) : NotebookOutputComponentFactory.GutterPainter {
  override fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle) {
    executionCount?.let {
      paintExecutionCountInGutter(editor, it, g, r.width, r.y + topBorderHeight)
    }
  }
}
