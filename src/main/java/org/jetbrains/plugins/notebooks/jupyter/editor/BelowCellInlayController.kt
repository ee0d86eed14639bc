/*
 * Builds an inlay panel at the end of each notebook cell's last line and reuses it across
 * refreshes. The panel draws a delimiter whose style depends on whether the current and next cells
 * are code, plus either a progress indicator or an execution-time label. Factory.compute
 * classifies the border by peeking at the interval iterator, then consumes one cell. It asks the
 * progress manager for a status only when the border kind carries a progress bar. It returns an
 * existing controller when every input that shaped its panel still matches, and otherwise builds a
 * new one; either way it then applies the current running state.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeMarkerEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.ui.JBFont
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookBelowCellCellGutterLineMarkerRenderer
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookBelowCellDelimiterPanel
import org.jetbrains.plugins.notebooks.ui.visualization.getNotebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ProgressStatus
import org.jetbrains.plugins.notebooks.visualization.ui.addComponentInlay
import java.awt.Graphics
import java.awt.Rectangle
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.ranges.IntRange

/**
 * Only Factory can construct instances; the stored constructor values are what compute compares
 * when deciding whether an existing controller can be reused.
 */
class BelowCellInlayController private constructor(
  override val factory: Factory,
  editor: EditorImpl,
  lines: IntRange,
  private var belowCellBorderKind: BelowCellBorderKind,
  val executionTimeText: String?,
  val initialFontSize: Int,
  val initialEditorFontSize: Int,
) : NotebookCellInlayController {
  override val inlay: Inlay<*>
  private val panel: NotebookBelowCellDelimiterPanel

  init {
    panel = NotebookBelowCellDelimiterPanel(editor).apply {
      initialize(executionTimeText, getHasProgressBar(belowCellBorderKind))
    }
    inlay = editor.addComponentInlay(
      panel,
      isRelatedToPrecedingText = isRelatedToPrecedingText,
      showAbove = false,
      priority = getNotebookAppearance(editor).JUPYTER_CELL_SPACERS_INLAY_PRIORITY,
      offset = offset(editor.document, lines)
    )
  }

  private fun setStatus(isRunning: Boolean) {
    panel.setProgressVisibility(isRunning)
  }

  override fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle, interval: NotebookCellLines.Interval) {

  }

  /**
   * Only code cells get a gutter marker, spanning from the start of the first line to the end of
   * the last; the renderer receives this controller's inlay id.
   */
  override fun createGutterRendererLineMarker(editor: EditorEx, interval: NotebookCellLines.Interval) {
    if (interval.type == NotebookCellLines.CellType.CODE) {
      val startOffset: Int = editor.document.getLineStartOffset(interval.lines.first)
      val endOffset: Int = editor.document.getLineEndOffset(interval.lines.last)
      editor.markupModel.addRangeHighlighterAndChangeAttributes(
        null,
        startOffset,
        endOffset,
        1000,
        HighlighterTargetArea.LINES_IN_RANGE,
        false
      ) {
        it.setLineMarkerRenderer(NotebookBelowCellCellGutterLineMarkerRenderer(it, (inlay as RangeMarkerEx).id))
      }
    }
  }


  class Factory : NotebookCellInlayController.Factory {
    override fun compute(
      editor: EditorImpl,
      currentControllers: Collection<NotebookCellInlayController>,
      intervalIterator: ListIterator<NotebookCellLines.Interval>
    ): NotebookCellInlayController? {
      // No inlay is produced for editors that are not Jupyter or have no project.
      if (!editor.isJupyter) return null
      val project = editor.project ?: return null

      // The isLastCell check leaves the iterator where it was, so returning here consumes no cell.
      if (editor.editorKind == EditorKind.DIFF && intervalIterator.isLastCell) {
        return null
      }

      // chooseCellBorderKind reads ahead and then restores the iterator, so it must run before
      // next() consumes the current cell.
      val cellBorderKind = chooseCellBorderKind(intervalIterator)
      val interval = intervalIterator.next()

      var isRunning = false
      var executionTimeText: String? = null;
      // Only borders below a code cell carry a progress bar. RUNNING shows progress, while a
      // stopped or unknown status shows the execution time if the registry flag is on. Any other
      // status leaves both unset.
      if (getHasProgressBar(cellBorderKind)) {
        val cellPointer = NotebookIntervalPointerFactory.get(editor).create(interval)
        when (JupyterInlayProgressStatusManager.getInstance(project).getProgressStatus(cellPointer)) {
          ProgressStatus.RUNNING -> isRunning = true
          ProgressStatus.STOPPED_OK, ProgressStatus.STOPPED_ERROR, null -> {
            if (isExecutionTimeEnabled()) {
              executionTimeText = getExecutionTimeText(editor, interval)
            }
          }
          else -> {}
        }
      }

      // Reuse requires the same offset, time text, small-font size, editor font size and border
      // kind. Changing any of them, for example zooming the editor, produces a new controller.
      val oldController = currentControllers.asSequence().filterIsInstance<BelowCellInlayController>().firstOrNull {
        it.inlay.isRelatedToPrecedingText() &&
        it.inlay.offset == offset(editor.document, interval.lines)
        && it.executionTimeText == executionTimeText
        && it.initialFontSize == JBFont.small().size
        && it.initialEditorFontSize == editor.fontSize
        && it.belowCellBorderKind == cellBorderKind
      }

      val newController = oldController ?: BelowCellInlayController(
        this,
        editor,
        interval.lines,
        cellBorderKind,
        executionTimeText,
        JBFont.small().size,
        editor.fontSize
      )
      // The running state is not part of the reuse check, so it is applied to reused controllers
      // as well as new ones.
      newController.setStatus(isRunning)

      return newController
    }

    /**
     * The interval's ordinal indexes the notebook's cell list. The result is null unless both the
     * start and end times are recorded.
     */
    private fun getExecutionTimeText(editor: EditorImpl, interval: NotebookCellLines.Interval): String? {
      val cell = editor.notebook.notebook.cells[interval.ordinal] as JupyterCell
      val executionStartTime = cell.executionStartTime
      val executionEndTime = cell.executionEndTime

      if (executionStartTime == null || executionEndTime == null) return null

      val finishExecutionTime = executionEndTime.format(dateFormatter)
      val presentableTimeDiff = presentableTimeDiff(executionStartTime, executionEndTime)

      return JupyterBundle.message("jupyter.inlay.progress.time.finished", presentableTimeDiff, finishExecutionTime)
    }

    private fun isExecutionTimeEnabled() =
      Registry.`is`("jupyter.editor.inlay.progress.time")
  }


  companion object {
    private const val isRelatedToPrecedingText = true

    private fun offset(document: Document, codeLines: IntRange): Int = document.getLineEndOffset(codeLines.last)

    /**
     * The first next() returns the current cell. If another cell follows, next() then previous()
     * peeks at it, and the final previous() restores the starting position. A code cell followed
     * by markdown, or a code cell that is last, gives CodeCellToTextCell; two markdown cells give
     * BetweenTextCells.
     */
    private fun chooseCellBorderKind(intervalIterator: ListIterator<NotebookCellLines.Interval>): BelowCellBorderKind {
      val currentInterval = intervalIterator.next()
      val nextInterval = if (intervalIterator.hasNext()) intervalIterator.next().also { intervalIterator.previous() }
      else null
      intervalIterator.previous()
      val currentIsCode = currentInterval.type == NotebookCellLines.CellType.CODE
      val nextIsCode = nextInterval?.type == NotebookCellLines.CellType.CODE

      return when {
        currentIsCode && nextIsCode -> BetweenCodeCells
        currentIsCode -> CodeCellToTextCell
        nextIsCode -> TextCellToCodeCell
        else -> BetweenTextCells
      }
    }


    /**
     * Formats the end time as year.month.day followed by 24-hour hours:minutes:seconds.
     */
    @Suppress("SpellCheckingInspection")
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss")


    /**
     * Units scale with the duration. 1500 ms gives "1s 500ms", and 3723 s gives "1h 2m 3s".
     * Durations of a day or more drop the seconds, and negative durations fall into the "less than
     * 1ms" branch.
     */
    @Suppress("SameParameterValue")
    fun presentableTimeDiff(startDateTime: ZonedDateTime, endDateTime: ZonedDateTime): String {
      val diff = Duration.between(startDateTime, endDateTime)
      return when {
        diff < Duration.ofMillis(1) -> {
          "less than 1ms"
        }

        diff < Duration.ofSeconds(1) -> {
          "${diff.toMillis()}ms"
        }

        diff < Duration.ofMinutes(1) -> {
          "${diff.toSecondsPart()}s ${diff.toMillisPart()}ms"
        }

        diff < Duration.ofHours(1) -> {
          "${diff.toMinutesPart()}m ${diff.toSecondsPart()}s ${diff.toMillisPart()}ms"
        }

        diff < Duration.ofDays(1) -> {
          "${diff.toHoursPart()}h ${diff.toMinutesPart()}m ${diff.toSecondsPart()}s"
        }

        else -> {
          "${diff.toDaysPart()}d ${diff.toHoursPart()}h ${diff.toMinutesPart()}m"
        }
      }
    }
  }
}
