/*
 * A diff line marker renderer whose paint draws the change marker across the full gutter width. It
 * turns the highlighter into a line span and gets the vertical bounds from
 * JupyterDiffDrawUtil.getGutterMarkerPaintRange. It then draws one to three marker segments,
 * depending on the annotations area and on whether the editor and gutter paint modes differ.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.util.DiffDrawUtil
import com.intellij.diff.util.DiffLineMarkerRenderer
import com.intellij.diff.util.DiffUtil
import com.intellij.diff.util.TextDiffType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.RangeHighlighter
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle

class JupyterDiffLineMarkerRenderer(highlighter: RangeHighlighter,
                                    diffType: TextDiffType,
                                    editorMode: DiffDrawUtil.PaintMode,
                                    gutterMode: DiffDrawUtil.PaintMode,
                                    hideWithoutLineNumbers: Boolean,
                                    isEmptyRange: Boolean,
                                    isFirstLine: Boolean,
                                    isLastLine: Boolean,
                                    alignedSides: Boolean) : DiffLineMarkerRenderer(
  highlighter,
  diffType,
  editorMode,
  gutterMode,
  hideWithoutLineNumbers,
  isEmptyRange,
  isFirstLine,
  isLastLine,
  alignedSides
) {
  override fun paint(editor: Editor, g: Graphics, range: Rectangle) {
    editor as EditorEx
    g as Graphics2D
    val gutter = editor.gutterComponentEx

    val x1 = 0
    val x2 = gutter.width
    // An empty range collapses to a single line for both ends; when it is the last line it uses
    // the document's line count, so the marker is placed after the final line.
    val (startLine, endLine) = if (isEmptyRange) {
      if (isLastLine) {
        DiffUtil.getLineCount(editor.document)
      }
      else {
        editor.document.getLineNumber(highlighter.startOffset)
      }.let {
        it to it
      }
    }
    else {
      editor.document.getLineNumber(highlighter.startOffset) to editor.document.getLineNumber(highlighter.endOffset) + 1
    }
    val (y1, y2) = JupyterDiffDrawUtil.getGutterMarkerPaintRange(editor, startLine, endLine)

    val marker1XShift = if (!hideWithoutLineNumbers || editor.settings.isLineNumbersShown) {
      val annotationsOffset = gutter.annotationsAreaOffset
      val annotationsWidth = gutter.annotationsAreaWidth

      // A visible annotations area gets its own segment, and the main marker starts just past it.
      if (annotationsWidth != 0) {
        drawMarker(editor, g, x1, annotationsOffset, y1, y2, alignedSides, gutterMode)
        annotationsOffset + annotationsWidth
      }
      else {
        x1
      }
    }
    else {
      gutter.whitespaceSeparatorOffset
    }

    if (editorMode == gutterMode) {
      drawMarker(editor, g, marker1XShift, x2, y1, y2, alignedSides, gutterMode)
    }
    else {
      // When the modes differ, the marker is split at the whitespace separator: editorMode is
      // drawn to its right and gutterMode to its left.
      val xOutline = gutter.whitespaceSeparatorOffset

      drawMarker(editor, g, xOutline, x2, y1, y2, alignedSides, editorMode)
      drawMarker(editor, g, marker1XShift, xOutline, y1, y2, alignedSides, gutterMode)
    }
  }
}
