/*
 * Tests how notebook text splits into cells and how interval pointers keep track of cells through
 * edits. The generator lexes the document with the Jupyter lexer, turns code, markdown and raw
 * marker tokens into cell types, and builds intervals from those markers.
 * NonIncrementalCellLinesProvider rebuilds the intervals from the generator for each document.
 * NotebookIntervalPointerFactoryImpl keeps pointers in step with the intervals and publishes
 * events, which PointerFactoryForTest records one list per event.
 */
package org.jetbrains.plugins.notebooks.visualization

import com.intellij.lexer.FlexAdapter
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.util.keyFMap.KeyFMap
import org.jetbrains.plugins.notebooks.jupyter.lang._JupyterLexer
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class NotebookCellLinesTest {
  /** Cell intervals as the notebook editor makes them: markers found by the cell lexer. */
  private val generator = object : IntervalsGenerator {
    // Token types other than the three markers map to null and start no cell.
    override fun makeIntervals(document: Document): List<NotebookCellLines.Interval> {
      val markers = NotebookCellLinesLexer.defaultMarkerSequence({ FlexAdapter(_JupyterLexer()) }, { lexer ->
        when (lexer.tokenType) {
          JupyterTypes.CODE_MARKER -> NotebookCellLines.CellType.CODE to KeyFMap.EMPTY_MAP
          JupyterTypes.MARKDOWN_MARKER -> NotebookCellLines.CellType.MARKDOWN to KeyFMap.EMPTY_MAP
          JupyterTypes.RAW_MARKER -> NotebookCellLines.CellType.RAW to KeyFMap.EMPTY_MAP
          else -> null
        }
      }, document.charsSequence, 0, 0).toList()
      return NotebookCellLinesLexer.defaultIntervals(document, markers, KeyFMap.EMPTY_MAP, KeyFMap.EMPTY_MAP)
    }
  }

  /**
   * Formats each interval as its type, line range and content, so whole cells can be compared as
   * strings.
   */
  private fun cells(document: Document) = generator.makeIntervals(document).map { "${it.type} ${it.lines} ${document.getContentText(it)}" }

  @Test
  fun `cells of a notebook text, with the text before the first marker and an empty last cell`() {
    val document = DocumentImpl("stem\n#%%\nx = 1\nprint(x)\n#%% md\n# T\n#%%\n")
    assertEquals(listOf("RAW 0..0 stem", "CODE 1..3 x = 1\nprint(x)", "MARKDOWN 4..5 # T", "CODE 6..7 "), cells(document))
    assertEquals(listOf("RAW 0..0 "), cells(DocumentImpl("")))
    assertEquals("#%% md", generator.makeIntervals(document)[2].getTopMarker(document))
    // The first marker starts after "stem\n" (5 chars) and is "#%%\n" (4). The second starts at 5
    // + 4 + 6 + 9 = 24 and is "#%% md\n" (7).
    assertEquals(listOf(5 to 4, 24 to 7), makeMarkersFromIntervals(document, generator.makeIntervals(document)).take(2).map { it.offset to it.length })
  }

  @Test
  fun `pointers follow their cells through edits, and listeners hear of inserted, edited, removed and swapped cells`() {
    val document = DocumentImpl("#%%\na\n#%%\nb\n#%%\nc")
    val lines = NonIncrementalCellLinesProvider(generator).create(document)
    val factory = PointerFactoryForTest(lines)
    val a = factory.create(lines.intervals[0])
    val b = factory.create(lines.intervals[1])
    val c = factory.create(lines.intervals[2])

    document.insertString(document.getLineEndOffset(1), "\n#%%\nnew")
    // removeLast takes the latest event's changes, so each check sees only what the last edit
    // produced.
    assertEquals(listOf("OnInserted 1..1"), factory.events.removeLast())
    assertEquals(listOf(0, 2, 3), listOf(a, b, c).map { it.get()!!.ordinal })

    // Appending to the last line changes only the last cell's text, which is reported as an edit
    // of ordinal 3.
    document.insertString(document.textLength, "!")
    assertEquals(listOf("OnEdited 3"), factory.events.removeLast())

    document.deleteString(document.getLineStartOffset(4), document.getLineStartOffset(6))
    assertEquals(listOf("OnRemoved 2..2"), factory.events.removeLast())
    assertNull(b.get())
    assertEquals(2, c.get()!!.ordinal)

    // The swap changes only the pointers' ordinals; the document text stays as it is.
    factory.factory.modifyPointers(listOf(NotebookIntervalPointerFactory.Swap(0, 2)))
    assertEquals(listOf("OnSwapped 0 2"), factory.events.removeLast())
    assertEquals(listOf(2, 0), listOf(a, c).map { it.get()!!.ordinal })
  }

  /**
   * Wraps a pointer factory and turns each change event into a list of strings, one list per
   * event.
   */
  private class PointerFactoryForTest(lines: NotebookCellLines) {
    val factory: NotebookIntervalPointerFactory = NotebookIntervalPointerFactoryImpl(lines)
    val events = ArrayList<List<String>>()

    init {
      factory.changeListeners.addListener { event ->
        events.add(event.changes.map {
          when (it) {
            is NotebookIntervalPointersEvent.OnInserted -> "OnInserted ${it.ordinals}"
            is NotebookIntervalPointersEvent.OnEdited -> "OnEdited ${it.ordinal}"
            is NotebookIntervalPointersEvent.OnRemoved -> "OnRemoved ${it.ordinals}"
            is NotebookIntervalPointersEvent.OnSwapped -> "OnSwapped ${it.firstOrdinal} ${it.secondOrdinal}"
          }
        })
      }
    }

    fun create(interval: NotebookCellLines.Interval) = factory.create(interval)
  }
}
