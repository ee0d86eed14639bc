/*
 * Renders a markdown notebook cell as an HTML pane in a block inlay and folds the cell's source
 * text behind it. The Factory decides, for each interval, whether such a controller is needed, and
 * it reuses an existing controller when one still fits. The constructor builds the pane, the inlay
 * and the fold region in that order. Disposing the inlay removes the fold. An interval pointer
 * follows the cell through edits, so `lines` and `interval` become null once the cell is gone.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.FoldRegion
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.ex.RangeMarkerEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.impl.FoldingModelImpl
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.ui.components.JBScrollPane
import java.awt.Graphics
import java.awt.Rectangle
import javax.swing.JComponent
import kotlin.ranges.IntRange
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.editor.NotebookMarkdownEditorManager
import org.jetbrains.plugins.notebooks.editor.NotebookMarkdownInlayController
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.ui.visualization.MarkdownCellGutterLineMarkerRenderer
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.ui.addComponentInlay

fun getMarkdownInlayOffset(editor: Editor, lines: IntRange): Int =
  editor.document.getLineEndOffset(lines.last)

internal class JupyterMarkdownInlayController private constructor(
  override val factory: NotebookCellInlayController.Factory,
  internal val editor: EditorImpl,
  interval: NotebookCellLines.Interval
) : NotebookCellInlayController, NotebookMarkdownInlayController {
  companion object {
    /**
     * The factory treats the component stored under this key as the sign that a controller is
     * still live; destroy clears it.
     */
    private val inlayKey = Key<JComponent>("markdownInlay")

    @TestOnly
    fun getInlayMarkdownComponent(inlay: Inlay<*>): JComponent? =
      inlay.getUserData(inlayKey)
  }

  override val inlay: Inlay<*>

  private val component: JComponent

  // The pointer tracks the cell as the document is edited, and get() returns null once the cell no
  // longer exists.
  private val intervalPointer = NotebookIntervalPointerFactory.get(editor).create(interval)

  init {
    val doc = editor.document
    val cellContentStart = doc.getLineStartOffset(interval.lines.first + 1)
    val cellEnd = doc.getLineEndOffset(interval.lines.last)
    val text = doc.getText(TextRange(cellContentStart, cellEnd))

    // Clicks in the pane go through browserClicked to the notebook's markdown editor manager.
    val jupyterMarkdownHtmlPane = JupyterMarkdownHtmlPane(editor, this::browserClicked, text)

    // Scroll pane without a border, also after a look-and-feel update
    component = object : JBScrollPane(jupyterMarkdownHtmlPane) {
      init {
        border = null
      }

      override fun updateUI() {
        super.updateUI()
        border = null
      }
    }

    // showWhenFolded keeps the rendered pane visible while the cell source under it is collapsed.
    inlay = editor.addComponentInlay(
      component,
      showAbove = true,
      showWhenFolded = true,
      isRelatedToPrecedingText = true,
      priority = 10000,
      offset = getMarkdownInlayOffset(editor, interval.lines)
    )
    inlay.putUserData(inlayKey, component)

    jupyterMarkdownHtmlPane.registerEditorSizeListener(inlay)

    // The fold covers exactly the same offsets as the text handed to the pane.
    val regionToFold = cellContentStart..cellEnd

    val foldingModel = editor.foldingModel
    var foldedRegion: FoldRegion? = null
    foldingModel.runBatchFoldingOperation({
      foldedRegion = createFoldRegion(foldingModel, regionToFold)
      if (foldedRegion == null) {
        // A region already occupying this range blocks creation: drop it and try again
        removeExistingFoldRegion(foldingModel, regionToFold)
        foldedRegion = createFoldRegion(foldingModel, regionToFold)
      }
    }, true, false)

    // When the inlay is disposed, the fold is removed synchronously on the UI thread. This is
    // skipped if the editor is already disposed or the region is no longer valid.
    Disposer.register(inlay) {
      ApplicationManager.getApplication().invokeAndWait {
        if (!editor.isDisposed && foldedRegion?.isValid == true) {
          foldedRegion?.let {
            editor.foldingModel.runBatchFoldingOperation({
              editor.foldingModel.removeFoldRegion(it)
            }, true, false)
          }
        }
      }
    }
  }

  override val lines: IntRange?
    get() = intervalPointer.get()?.lines

  private fun removeExistingFoldRegion(foldingModel: FoldingModelImpl, regionToFold: IntRange) {
    // This only matches a region whose start and end equal the given offsets.
    foldingModel.getFoldRegion(regionToFold.first, regionToFold.last)?.let {
      foldingModel.removeFoldRegion(it)
    }
  }

  // The placeholder is empty, so a folded cell shows only the inlay.
  private fun createFoldRegion(foldingModel: FoldingModelImpl, regionToFold: IntRange): FoldRegion? =
    foldingModel.createFoldRegion(regionToFold.first, regionToFold.last, "", null, true)

  override fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle, interval: NotebookCellLines.Interval) {
  }

  val interval: NotebookCellLines.Interval?
    get() = intervalPointer.get()

  // Adds a highlighter over every line of the cell on layer 900. Its gutter renderer is tied to
  // this controller's inlay through the inlay's range-marker id.
  override fun createGutterRendererLineMarker(editor: EditorEx, interval: NotebookCellLines.Interval) {
    val startOffset = editor.document.getLineStartOffset(interval.lines.first)
    val endOffset = editor.document.getLineEndOffset(interval.lines.last)

    val markdownCellGutterLineMarkerRenderer =
      fun(highlighter: RangeHighlighterEx) {
        highlighter.lineMarkerRenderer = MarkdownCellGutterLineMarkerRenderer(highlighter, (inlay as RangeMarkerEx).id)
      }

    editor.markupModel.addRangeHighlighterAndChangeAttributes(null,
                                                              startOffset,
                                                              endOffset,
                                                              900,
                                                              HighlighterTargetArea.LINES_IN_RANGE,
                                                              false,
                                                              markdownCellGutterLineMarkerRenderer)
  }

  // This only clears the component key, which stops the factory from reusing this controller.
  override fun destroy() {
    inlay.putUserData(inlayKey, null)
  }

  private fun browserClicked(clickCount: Int) {
    NotebookMarkdownEditorManager.get(editor).browserClicked(this, clickCount)
  }

  class Factory : NotebookCellInlayController.Factory {
    override fun compute(editor: EditorImpl,
                         currentControllers: Collection<NotebookCellInlayController>,
                         intervalIterator: ListIterator<NotebookCellLines.Interval>): NotebookCellInlayController? {
      // Returns null for non-Jupyter editors, diff editors, or when the markdown setting is off.
      if (!editor.isJupyter || !jupyterMarkdownEnabled || editor.editorKind == EditorKind.DIFF)
        return null

      // Consumes exactly one interval from the iterator, whatever the outcome.
      val intervalPointer = NotebookIntervalPointerFactory.get(editor).create(intervalIterator.next())
      val interval = intervalPointer.get() ?: return null
      if (interval.type != NotebookCellLines.CellType.MARKDOWN) return null

      val lines = interval.lines
      if (lines.first >= lines.last) return null

      val markdownEditorManager = NotebookMarkdownEditorManager.get(editor)
      if (!markdownEditorManager.shouldCreateMarkdownInlay(interval)) return null

      // Reuses a controller whose pointer still resolves to this interval and whose inlay still
      // holds the component. Otherwise it builds a new one.
      val controller = currentControllers.asSequence()
        .filterIsInstance<JupyterMarkdownInlayController>()
        .find { it.intervalPointer.get() == interval && it.inlay.getUserData(inlayKey) != null }
        ?: JupyterMarkdownInlayController(this, editor, interval).also { controller ->
          editor.caretModel.addCaretListener(JupyterMarkdownInlayCaretListener(controller), controller.inlay)
        }

      return controller
    }
  }
}
