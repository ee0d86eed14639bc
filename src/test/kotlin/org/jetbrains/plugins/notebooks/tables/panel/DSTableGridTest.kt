/*
 * Tests the table grid end to end. A Python console creates a pandas DataFrame, the data manager
 * registers it as table data and returns a viewer, and the provider's table is filled from that
 * viewer; the tests then read that table's grid. Each test builds a fresh grid through grid(),
 * then drives sorting, paging, CSV export or the statistics header. After every grid action a test
 * drains the AWT event queue before it asserts on the rows shown.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridHelper
import com.intellij.database.datagrid.GridRequestSource
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.dump.ExtractionHelper
import com.intellij.database.extractors.DataExtractorFactory
import com.intellij.database.run.ui.DataAccessType
import com.intellij.database.run.ui.DataGridRequestPlace
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.Disposer
import com.jetbrains.python.console.PythonConsoleFrameAccessor
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.tables.editor.DSTableEditorPanelInfo
import org.jetbrains.plugins.notebooks.tables.panel.statistics.DSStatisticsTableHeader
import org.jetbrains.plugins.notebooks.tables.py.DSFrameAccessorCommandExecutor

class DSTableGridTest {
  /**
   * The application must be set first, because the project is built from the application's plugin.
   */
  private val project = run {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    ProjectImpl(Files.createTempDirectory("tables").toFile(), ApplicationManager.getApplication().plugin)
  }

  /** A kernel's DataFrame, opened by the data manager, in a grid of the table provider. */
  private fun grid(): DataGrid {
    val console = PythonConsoleFrameAccessor(project)
    // The columns are chosen so each sort gives a known order: sorting by n ascending (1 a, 2 b, 3
    // c, 4 d, 5 e) puts name in alphabetical order.
    console.execute("import pandas as pd; df = pd.DataFrame({'name': list('bdaec'), 'n': [2, 4, 1, 5, 3], 'x': [0.5, 1.5, 2.5, 3.5, 4.5]})")
    val panelInfo = DSTableEditorPanelInfo(JPanel(), null, null, false, null, Disposer.newDisposable(), false, false, true, false)
    val manager = DSTableDataManager.getInstance(project)
    val output = DSTableOutputData("df", "df", DSTableText("", ""), DSTableDataType.PANDAS_DATA_FRAME)
    // addNewTableData returns the key that getViewer looks up; the !! fails the test at once if no
    // viewer was made for it.
    val viewer = manager.getViewer(manager.addNewTableData(project, DSFrameAccessorCommandExecutor(console), output, panelInfo, true))!!
    val table = DSTableProviderImpl.createTable(project, panelInfo) as DSTableImpl
    table.updateData("df", viewer)
    // An empty invokeAndWait returns only after every event queued before it has run, so the rows
    // posted by updateData are in the model on return.
    java.awt.EventQueue.invokeAndWait {} // rows are shown on the event thread
    return table.grid
  }

  /**
   * Reads model column index from every row currently loaded, so on a paged grid it sees only the
   * current page.
   */
  private fun DataGrid.column(index: Int) = getDataModel(DataAccessType.DATA_WITH_MUTATIONS).rows.map { it.getValue(index) }

  @Test
  fun `a kernel's DataFrame shows in the grid, and clicks on a column header sort it up, then down`() {
    val grid = grid()
    // Model column 0 is the DataFrame's index, whose name is empty; the data columns follow from
    // 1.
    assertEquals(listOf("", "name", "n", "x"), grid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS).columns.map { it.name })
    assertEquals(listOf("0", "b", "2", "0.5"), (0 until 4).map { grid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS).rows[0].getValue(it) })
    // Column 2 is n. The first toggle sorts it up, which puts column 1 (name) in the order a b c d
    // e. The second toggle sorts it down, 5 4 3 2 1.
    val n = listOf(ModelIndex.forColumn(grid, 2))
    grid.toggleSortColumns(n, false)
    java.awt.EventQueue.invokeAndWait {}
    assertEquals(listOf("a", "b", "c", "d", "e"), grid.column(1))
    grid.toggleSortColumns(n, false)
    java.awt.EventQueue.invokeAndWait {}
    assertEquals(listOf("5", "4", "3", "2", "1"), grid.column(2))
  }

  @Test
  fun `the grid pages through the table, and its export writes the whole table`() {
    val grid = grid()
    val hookUp = grid.dataHookup
    val source = GridRequestSource(DataGridRequestPlace(grid))
    // With five rows and a page size of 2 there are three pages: rows 0–1, 2–3 and 4.
    hookUp.pageModel.pageSize = 2
    hookUp.loader.loadFirstPage(source)
    java.awt.EventQueue.invokeAndWait {}
    hookUp.loader.loadNextPage(source)
    java.awt.EventQueue.invokeAndWait {}
    // The unsorted names are b d a e c, so the second page holds rows 2–3, a and e.
    assertEquals(listOf("a", "e"), grid.column(1))
    hookUp.loader.loadLastPage(source)
    java.awt.EventQueue.invokeAndWait {}
    // The last page holds only row 4, c.
    assertEquals(listOf("c"), grid.column(1))

    val helper = GridHelper.get(grid)!!
    val file = Files.createTempFile("df", ".csv").toFile()
    // The dump covers all five rows even though the grid shows only the last page. The header line
    // starts with a comma because the index column's name is empty.
    helper.createDumpHandler(helper.createDumpSource(grid, null)!!, ExtractionHelper(file), DataExtractorFactory(), null)!!.performDump()
    assertEquals(",name,n,x\n0,b,2,0.5\n1,d,4,1.5\n2,a,1,2.5\n3,e,5,3.5\n4,c,3,4.5\n", file.readText())
  }

  @Test
  fun `in the data-science IDE the grid's header shows the statistics of each data column`() {
    // The property must be set before the grid is built; the finally block clears it so other
    // tests run without it.
    System.setProperty("host.ide.kind", "data-science")
    try {
      val grid = grid()
      // Gathers the text of every nested JLabel, turning HTML tags into spaces and collapsing
      // whitespace, so labels compare as plain words.
      fun texts(component: Component): List<String> =
        (component as? JLabel)?.let { listOf(it.text.replace(Regex("<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim()) }
        ?: (component as? Container)?.components.orEmpty().flatMap(::texts)
      // The statistics come in the background; the header shows them in the compact mode of the settings.
      val texts = (1..100).firstNotNullOf { texts(grid.resultView.tableHeader).takeIf { it.size == 6 } ?: run { Thread.sleep(100); null } }
      // There are two labels for each of the three data columns and none for the index. Every
      // column has five values, none missing and all distinct.
      assertEquals(List(3) { listOf("Missing 0 Count 5", "5 unique values") }.flatten(), texts)
    }
    finally {
      System.clearProperty("host.ide.kind")
    }
  }
}
