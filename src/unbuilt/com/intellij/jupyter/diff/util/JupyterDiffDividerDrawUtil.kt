/*
 * Paints the connecting shapes in the divider between two editors of a Jupyter diff. A paintable
 * reports each changed line range to a handler. The handler drops ranges outside both editors'
 * visible intervals and builds a polygon for each remaining range, using gutter marker bounds from
 * JupyterDiffDrawUtil. Polygons collect in the handler's list and are then painted with
 * antialiasing. All of this runs inside a read action.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.util.DiffDividerDrawUtil
import com.intellij.diff.util.DiffDividerDrawUtil.DividerPaintableHandlerImpl
import com.intellij.diff.util.LineRange
import com.intellij.diff.util.TextDiffType
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.GraphicsUtil
import java.awt.Graphics2D

object JupyterDiffDividerDrawUtil {
  /**
   * Public entry point, which always paints curved polygons.
   */
  fun paintPolygons(
    gg: Graphics2D,
    width: Int,
    editor1: Editor,
    editor2: Editor,
    paintable: JupyterDividerPaintable
  ) {
    paintPolygons(gg, width, true, editor1, editor2, paintable)
  }

  private fun paintPolygons(
    gg: Graphics2D,
    width: Int,
    curved: Boolean,
    editor1: Editor,
    editor2: Editor,
    paintable: JupyterDividerPaintable
  ) {
    // Collecting and painting happen inside one read action, so folding, layout and marker
    // positions are read under the read lock.
    ReadAction.run<Throwable> {
      val polygons = jupyterCreateVisiblePolygons(editor1, editor2, paintable)

      // The antialiasing setup is undone by restore() after the loop, so later painting on the
      // same Graphics2D gets its earlier hints back.
      val config = GraphicsUtil.setupAAPainting(gg)
      for (polygon in polygons) {
        polygon.paint(gg, width, curved)
      }
      config.restore()
    }
  }

  private fun jupyterCreateVisiblePolygons(
    editor1: Editor,
    editor2: Editor,
    paintable: JupyterDividerPaintable
  ): List<DiffDividerDrawUtil.DividerPolygon> {
    // If either editor is disposed, no polygons are built and the divider is left blank.
    if (editor1.isDisposed || editor2.isDisposed) return emptyList()

    // The handler captures the visible intervals when it is created, so a fresh handler is built
    // for each paint.
    val handler = JupyterDividerPaintableHandlerImpl(editor1, editor2)
    paintable.process(handler)
    return handler.polygons
  }

  interface JupyterDividerPaintable {
    /**
     * Implementations report each change by calling one of the Handler methods below.
     */
    fun process(handler: Handler)

    interface Handler {
      // The handler returns false once a range lies below the visible area of both editors, and
      // true otherwise, including when a range is skipped.
      fun process(
        startLine1: Int,
        endLine1: Int,
        startLine2: Int,
        endLine2: Int,
        type: TextDiffType
      ): Boolean

      fun processResolvable(
        startLine1: Int,
        endLine1: Int,
        startLine2: Int,
        endLine2: Int,
        type: TextDiffType,
        resolved: Boolean
      ): Boolean

      fun processExcludable(
        startLine1: Int,
        endLine1: Int,
        startLine2: Int,
        endLine2: Int,
        type: TextDiffType,
        excluded: Boolean,
        skipped: Boolean
      ): Boolean

      fun processAligned(
        startLine1: Int,
        endLine1: Int,
        startLine2: Int,
        endLine2: Int,
        type: TextDiffType
      ): Boolean
    }
  }

  /*
  Variant of DiffDividerDrawUtil.DividerPaintableHandlerImpl that takes marker ranges from JupyterDiffDrawUtil
  */
  class JupyterDividerPaintableHandlerImpl(
    private val myEditor1: Editor,
    private val myEditor2: Editor
  ) : JupyterDividerPaintable.Handler {
    /**
     * Both visible intervals are computed once here and compared against every reported range.
     */
    private val myLeftInterval: LineRange = DiffDividerDrawUtil.getVisibleInterval(myEditor1)
    private val myRightInterval: LineRange = DiffDividerDrawUtil.getVisibleInterval(myEditor2)

    /**
     * Filled by the process calls and read by jupyterCreateVisiblePolygons after paintable.process
     * returns.
     */
    val polygons: MutableList<DiffDividerDrawUtil.DividerPolygon> = ArrayList()

    override fun process(
      startLine1: Int,
      endLine1: Int,
      startLine2: Int,
      endLine2: Int,
      type: TextDiffType
    ): Boolean {
      val painter: DividerPaintableHandlerImpl.Painter = DividerPaintableHandlerImpl.DefaultPainter(type)
      return process(startLine1, endLine1, startLine2, endLine2, painter)
    }

    override fun processResolvable(
      startLine1: Int,
      endLine1: Int,
      startLine2: Int,
      endLine2: Int,
      type: TextDiffType,
      resolved: Boolean
    ): Boolean {
      // The painter chosen here controls the fill color, border color, dotted border and whether
      // folded ranges stay visible.
      val painter: DividerPaintableHandlerImpl.Painter = DividerPaintableHandlerImpl.ResolvablePainter(type, resolved)
      return process(startLine1, endLine1, startLine2, endLine2, painter)
    }

    override fun processExcludable(
      startLine1: Int,
      endLine1: Int,
      startLine2: Int,
      endLine2: Int,
      type: TextDiffType,
      excluded: Boolean,
      skipped: Boolean
    ): Boolean {
      val painter: DividerPaintableHandlerImpl.Painter =
        DividerPaintableHandlerImpl.ExcludablePainter(type, excluded, skipped)
      return process(startLine1, endLine1, startLine2, endLine2, painter)
    }

    override fun processAligned(
      startLine1: Int,
      endLine1: Int,
      startLine2: Int,
      endLine2: Int,
      type: TextDiffType
    ): Boolean {
      // Only insertions and deletions get the inlay-aligned height. Other types take the plain
      // path through process with a DefaultPainter.
      if (type === TextDiffType.INSERTED || type === TextDiffType.DELETED) {
        val painter: DividerPaintableHandlerImpl.Painter = DividerPaintableHandlerImpl.DefaultPainter(type)
        return process(startLine1, endLine1, startLine2, endLine2, painter, true)
      }

      return process(startLine1, endLine1, startLine2, endLine2, type)
    }

    private fun process(
      startLine1: Int,
      endLine1: Int,
      startLine2: Int,
      endLine2: Int,
      painter: DividerPaintableHandlerImpl.Painter,
      withAlignedHeight: Boolean = false
    ): Boolean {
      if (myLeftInterval.start > endLine1 && myRightInterval.start > endLine2) return true
      // A range that starts below both visible intervals returns false.
      if (myLeftInterval.end < startLine1 && myRightInterval.end < startLine2) return false

      var polygon =
        createPolygon(myEditor1, myEditor2, startLine1, endLine1, startLine2, endLine2, painter)
      // createPolygon returns null for folded, hidden ranges, so the height adjustment is applied
      // only to a real polygon.
      if (withAlignedHeight && polygon != null) {
        val inlayOffset = getInlayOffset(myEditor1, myEditor2, startLine1, startLine2, painter.type)
        polygon = polygon.withAlignedHeight(inlayOffset)
      }
      // Null polygons from hidden folded ranges are not added.
      ContainerUtil.addIfNotNull(polygons, polygon)
      return true
    }

    companion object {
      private fun getInlayOffset(
        editor1: Editor,
        editor2: Editor,
        startLine1: Int,
        startLine2: Int,
        type: TextDiffType
      ): Int {
        return DividerPaintableHandlerImpl.getInlayOffset(editor1, editor2, startLine1, startLine2, type)
      }

      private fun createPolygon(
        editor1: Editor,
        editor2: Editor,
        startLine1: Int,
        endLine1: Int,
        startLine2: Int,
        endLine2: Int,
        painter: DividerPaintableHandlerImpl.Painter
      ): DiffDividerDrawUtil.DividerPolygon? {
        val topOffset1 = DiffDividerDrawUtil.getEditorTopOffset(editor1)
        val topOffset2 = DiffDividerDrawUtil.getEditorTopOffset(editor2)

        val isFolded1 = DiffDividerDrawUtil.isIntervalFolded(editor1, startLine1, endLine1)
        val isFolded2 = DiffDividerDrawUtil.isIntervalFolded(editor2, startLine2, endLine2)
        // A range counts as folded only when both sides fall inside folded regions. A range folded
        // on one side is still drawn normally.
        val isFolded = isFolded1 && isFolded2

        if (isFolded && !painter.isAlwaysVisible) return null

        // Vertical bounds come from the Jupyter gutter marker paint range, not from raw line
        // positions.
        val range1 = JupyterDiffDrawUtil.getGutterMarkerPaintRange(editor1, startLine1, endLine1)
        val range2 = JupyterDiffDrawUtil.getGutterMarkerPaintRange(editor2, startLine2, endLine2)

        // Each y is shifted by its editor's top offset so that both sides share the divider's
        // coordinate space. For example, y1 = 40 with a top offset of -15 gives 25. The colors are
        // taken from editor2.
        return DiffDividerDrawUtil.DividerPolygon(range1.y1 + topOffset1, range2.y1 + topOffset2,
                                                  range1.y2 + topOffset1, range2.y2 + topOffset2,
                                                  painter.getFillColor(editor2, isFolded),
                                                  painter.getBorderColor(editor2, isFolded),
                                                  painter.isDottedBorder)
      }
    }
  }
}
