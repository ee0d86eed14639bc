/*
 * Holds three test classes for SQL notebook cells. SqlCellTest loads and saves "%%sql" cells with
 * their metadata and turns result parts into pandas code. JupyterDataFrameSplitterTest checks how
 * result rows are cut into parts. SqlCellActionsTest checks the convert and insert actions and SQL
 * injection into cell source. NOTEBOOK, in SqlCellTest's companion, is also used by SqlCellRunTest
 * and by the injection test.
 */
package com.intellij.pycharm.ds.jupyter.sql

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.fileEditor.FileDocumentManager
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.pycharm.ds.jupyter.sql.metadata.SqlCellMetadata
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.extractors.FormatBasedExtractor
import com.intellij.pycharm.ds.jupyter.sql.run.JupyterDataFrameSplitter
import com.intellij.pycharm.ds.jupyter.sql.run.PandasDataFrame
import com.intellij.pycharm.ds.jupyter.sql.run.PartNumber
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookBase
import java.io.StringReader
import java.io.StringWriter
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SqlCellTest {
  @BeforeTest
  fun startApplication() {
    // Each test starts a fresh application from the plugin descriptor.
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
  }

  @Test
  fun `a sql magic cell loads as an SQL cell with its metadata and is saved back as code with the magic`() {
    // The code cell with the "%%sql" magic and SqlCellData metadata loads as an SQL cell whose
    // source no longer has the magic line.
    val notebook = JupyterNotebookBase.createJupyterNotebook(StringReader(NOTEBOOK))!!
    val cell = notebook.cells.single()
    assertEquals(JupyterCellType.SQL, cell.cellType)
    assertEquals("SELECT a, b FROM t", cell.source)
    assertEquals("df_sql", cell.sqlMetadata!!.variableName)
    // Replacing the metadata must show up in the saved JSON next to the restored magic line.
    cell.sqlMetadata = SqlCellMetadata("db", "df_sql1")
    val saved = StringWriter().also { notebook.writeJson(it, "\n") }.toString()
    // The search text is the JSON-escaped first source line with its quotes; the saved text is the
    // failure message.
    assertTrue("\"%%sql\\n\"" in saved, saved)
    assertTrue("\"python_variable_name\": \"df_sql1\"" in saved, saved)
    // Setting null removes the metadata.
    cell.sqlMetadata = null
    assertNull(cell.sqlMetadata)
    // A magic line with an argument keeps the cell a plain code cell.
    val withArguments = JupyterNotebookBase.createJupyterNotebook(StringReader(NOTEBOOK.replace("%%sql\\n", "%%sql postgresql://db\\n")))!!
    assertEquals(JupyterCellType.CODE, withArguments.cells.single().cellType)
  }

  @Test
  fun `the parts of a query result become one pandas DataFrame, later tables are skipped`() {
    // Both parts belong to table 0, and forNewPart marks the second as a later part of it.
    val first = PandasDataFrame.fromUtf8byteArray("a,b\n1,x\n".toByteArray(), PartNumber(0, 0))
    val second = PandasDataFrame.fromUtf8byteArray("a,b\n2,y\n".toByteArray(), PartNumber(0, 0).forNewPart())
    // A part of a later table yields no code, whatever its content.
    assertNull(PandasDataFrame.fromUtf8byteArray(ByteArray(1), PartNumber(0, 0).forNewTable()).generateCode("df"))
    // The code of both parts runs in order and then prints df as CSV, so the output shows how the
    // parts combined.
    val code = listOf(first, second).joinToString("\n") { it.generateCode("df")!! } + "\nprint(df.to_csv(index=False), end=\"\")"
    // Runs the system Python at /usr/bin/python3, which needs pandas; stderr is merged, so any
    // Python error shows in the compared text.
    val process = ProcessBuilder("/usr/bin/python3", "-c", code).redirectErrorStream(true).start()
    // The header appears once and both rows follow; carriage returns are stripped first.
    assertEquals("a,b\n1,x\n2,y\n", process.inputStream.readAllBytes().decodeToString().replace("\r", ""))
  }

  companion object {
    /**
     * Inside this raw string "\n" stays a JSON escape, so the cell's first source line is "%%sql"
     * with a newline.
     */
    val NOTEBOOK = """
      {"cells": [{"cell_type": "code", "execution_count": null, "id": "c1",
        "metadata": {"SqlCellData": {"data_source_name": "db", "python_variable_name": "df_sql"}},
        "outputs": [], "source": ["%%sql\n", "SELECT a, b FROM t"]}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """.trimIndent()
  }
}

/**
 * Checks how a query result is split into numbered CSV parts with a size threshold.
 */
class JupyterDataFrameSplitterTest {
  private fun splitter(threshold: Int) = JupyterDataFrameSplitter(1, threshold, FormatBasedExtractor()).apply {
    // The two columns n and s make the header of every part.
    setColumns(arrayOf(DataConsumer.Column(0, "n"), DataConsumer.Column(1, "s")))
  }

  @Test
  fun `rows are cut into parts that double until the size threshold, each with its header, and an empty result gives a header`() {
    val split = splitter(40)
    // Six rows whose second value holds a comma, so the CSV must quote it.
    split.addRows((1..6).map { DataConsumer.Row.create(it, arrayOf(it, "v,$it")) })
    val parts = split.makeChunks(true)
    // The six rows come out as three parts of table 0, numbered 0, 1 and 2.
    assertEquals(listOf(PartNumber(0, 0), PartNumber(0, 1), PartNumber(0, 2)), parts.map { it.partNumber })
    // The part's code carries its CSV base64-encoded inside b64decode('...'). The test cuts it out
    // and decodes it, finding the header and the quoted rows 1 and 2.
    assertEquals(listOf("n,s\n1,\"v,1\"\n2,\"v,2\"\n"), listOf(parts[0].generateCode("df")!!.substringAfter("b64decode('").substringBefore("'")).map { String(java.util.Base64.getDecoder().decode(it)) })
    // A splitter with no rows still yields one part.
    val empty = splitter(40).makeChunks(true).single()
    // That part's code matches a header-only frame assigned to df; text up to "= " is dropped so
    // that only the right side is compared.
    assertEquals("df = ${PandasDataFrame.fromUtf8byteArray("n,s\n".toByteArray(), PartNumber(0, 0)).generateCode("df")!!.substringAfter("= ")}", empty.generateCode("df"))
  }
}

class SqlCellActionsTest {
  @BeforeTest
  fun startApplication() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
  }

  @Test
  fun `a code cell converts to an SQL cell and an SQL cell is inserted below by action, both saved with the magic`() {
    // Opens a notebook editor and returns the project, the .ipynb file and the editor.
    val (project, ipynb, editor) = NotebookFileSystemTest.openNotebookEditor()
    // The listener keeps the notebook's cells in step with edits to the editor text.
    JupyterIntervalPointerChangeListener.install(editor)
    // Runs an action by id with a data context that supplies only the editor.
    fun run(id: String) = ActionManager.getInstance().getAction(id)!!.actionPerformed(AnActionEvent(project, DataContext {
      if (it == CommonDataKeys.EDITOR.name) editor else null
    }))
    // Puts the caret inside the code cell holding "x = 1", so the conversion acts on that cell.
    editor.caretModel.moveToOffset(editor.document.text.indexOf("x = 1"))
    // On the event thread, as the user's actions run: the notebook follows the text there
    java.awt.EventQueue.invokeAndWait { run("JupyterConvertToSqlCellAction"); run("NotebookInsertSQLCellBelowAction") }
    // That cell's marker became "#%% sql", and an empty SQL cell now sits after it, before the raw
    // cell.
    assertEquals("#%% md\n# Demo\n#%% sql\nx = 1\nprint(x)\n#%% sql\n\n#%% raw\nraw text", editor.document.text)
    // Saving writes the document back to the .ipynb file read below.
    FileDocumentManager.getInstance().saveAllDocuments()
    val cells = jackson.readTree(ipynb)["cells"]
    // Cells 1 and 2 are saved with the magic as their first line; the empty SQL cell is only
    // "%%sql" and a newline.
    assertEquals(listOf("%%sql\nx = 1\nprint(x)", "%%sql\n"), (1..2).map { i -> cells[i]["source"].joinToString("") { it.asText() } })
  }

  @Test
  fun `the SQL cells of a notebook get SQL injected into their source, other cells none`() {
    val dir = java.nio.file.Files.createTempDirectory("sql-inject")
    // The replacement closes the SQL cell and appends a plain code cell with "x = 1" to the cells
    // array.
    java.nio.file.Files.writeString(dir.resolve("q.ipynb"), SqlCellTest.NOTEBOOK.replace("]}],", "]}, {\"cell_type\": \"code\", \"metadata\": {}, \"outputs\": [], \"source\": \"x = 1\"}],"))
    val project = com.intellij.openapi.project.impl.ProjectImpl(dir.toFile(), ApplicationManager.getApplication().plugin)
    val file = com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl("notebook://$dir/q.ipynb")!!
    // drop(1) skips the first child, so the rest are treated as the cells.
    val cells = com.intellij.psi.PsiManager.getInstance(project).findFile(file)!!.children.single().children.drop(1)
    val registrar = com.intellij.lang.injection.MultiHostRegistrar()
    // The same registrar collects the injections for every cell.
    cells.forEach { JupyterSqlLanguageInjector().getLanguagesToInject(registrar, it) }
    // Only the SQL cell's query receives GenericSQL; the plain code cell adds nothing.
    assertEquals("GenericSQL at [SELECT a, b FROM t\n]", registrar.toString())
  }
}
