/*
 * Tests of DSTableViewer over a Python process that holds a five-row DataFrame and an empty one.
 * open registers table data with DSTableDataManager and gets its viewer. A null variable gives no
 * executor, so the viewer reads the static HTML instead. rows loads every chunk, then reads each
 * cell through getValueAt.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.Disposer
import java.nio.file.Files
import javax.swing.JPanel
import javax.swing.RowSorter
import javax.swing.SortOrder
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.tables.editor.DSTableEditorPanelInfo
import org.jetbrains.plugins.notebooks.tables.py.providers.PythonProcessExecutor

class DSTableViewerTest {
  /**
   * The application must exist before the project, and property initializers run in order, so both
   * are made in one block.
   */
  private val project = run {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    ProjectImpl(Files.createTempDirectory("tables").toFile(), ApplicationManager.getApplication().plugin)
  }
  private val executor = PythonProcessExecutor("""
    import pandas as pd
    df = pd.DataFrame({'n': [3, 1, 2, 5, 4], 's': list('cabed'), 'f': [0.5, 1.5, 2.5, 1.0, 4.0]})
    empty = pd.DataFrame()
  """.trimIndent())
  private val manager = DSTableDataManager.getInstance(project)
  private val panelInfo = DSTableEditorPanelInfo(JPanel(), null, null, false, null, Disposer.newDisposable(), false, false, true, false)

  /**
   * Without a variable the executor is left out, so the table comes only from the HTML passed in.
   */
  private fun open(variable: String?, html: String = "") = manager.getViewer(manager.addNewTableData(
    project, executor.takeIf { variable != null }, DSTableOutputData(variable, "t", DSTableText(html, html), DSTableDataType.PANDAS_DATA_FRAME),
    panelInfo, true))!!

  private fun DSTableViewer.rows(): List<List<Any?>> {
    val chunks = mutableListOf<DSTableData?>()
    // The callback gets the chunks in order; a final null marks the end, which the next line
    // checks.
    loadInChunks(null, 0, nRows) { data, _ -> chunks.add(data) }
    assertEquals(null, chunks.last())
    return (0 until nRows).map { row -> (0 until nColumns).map { getValueAt(row, it) } }
  }

  @Test
  fun `a kernel's DataFrame opens with its columns and rows, and sorts by a column`() {
    val viewer = open("df")
    // Column 0 is the unnamed index column, which shifts the data columns by one.
    assertEquals(listOf("", "n", "s", "f"), (0 until viewer.nColumns).map(viewer::getColumnName))
    assertEquals(listOf("0", "3", "c", "0.5"), viewer.rows()[0])
    assertEquals("5 rows × 3 columns", viewer.dimensionText)
    // Sort key column 1 is "n" in the viewer, which becomes df.columns[0] in the pandas
    // expression, because the index column is not a DataFrame column.
    val sorted = viewer.sortBy(listOf(RowSorter.SortKey(1, SortOrder.ASCENDING)))
    assertEquals("df.sort_values(by=[df.columns[0]], ascending=[True])", sorted.currentExpression)
    assertEquals(listOf("1", "2", "3", "4", "5"), sorted.rows().map { it[1] })
  }

  @Test
  fun `an empty DataFrame has no rows, and without a kernel the static output is the table`() {
    // An empty frame loads no chunk data, so rows returns an empty list.
    val empty = open("empty")
    assertEquals(listOf(0, "0 rows × 0 columns"), listOf(empty.nRows, empty.dimensionText))
    assertEquals(emptyList(), empty.rows())

    // The HTML of the first two rows is produced by the same process, so the static table below is
    // compared with the kernel's own values.
    val html = executor.executeCommand("print(df.head(2).to_html())", com.jetbrains.python.debugger.pydev.TableCommandType.SLICE,
                                       com.jetbrains.python.debugger.pydev.tables.CommandOutputType.STREAM)
    val static = open(null, html)
    // A table built from HTML alone has no expression to sort with, so its columns report as not
    // sortable.
    assertEquals(false, static.isColumnSortable(1))
    assertEquals(listOf(listOf("0", "3", "c", "0.5"), listOf("1", "1", "a", "1.5")), static.rows())
  }
}
