/*
 * Opens a two-cell notebook, an SQL cell followed by a code cell, in an editor, next to a project
 * data-source config that holds one source, "shop". The first test installs the cell inlays, finds
 * the SQL cell's toolbar and checks its default data source and variable name. It checks that both
 * are written into the cell's metadata on save and that the rename popup keeps only a valid Python
 * identifier. The second test checks where the run-query intention is offered. Each test calls
 * openEditor first because it writes the files and installs the application and project.
 */
package com.intellij.pycharm.ds.jupyter.sql.ui

import com.intellij.database.intentions.RunQueryIntentionActionAvailable
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JPanel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.ui.ComponentInlayRenderer

class SqlCellToolbarTest {
  /**
   * Shared by openEditor, which writes the files here, and savedSqlCellData, which reads the
   * notebook back from here.
   */
  private val dir: Path = Files.createTempDirectory("sql-toolbar")

  private fun openEditor(): EditorImpl {
    Files.createDirectories(dir.resolve(".idea"))
    // Exactly one data source is defined, so the toolbar has a single choice to pick on its own.
    Files.writeString(dir.resolve(".idea/dataSources.xml"), """<project version="4"><component name="DataSourceManagerImpl">
      <data-source source="LOCAL" name="shop"><jdbc-url>jdbc:h2:mem:shop</jdbc-url></data-source></component></project>""")
    // The SQL cell comes first, so the first cell interval below is the SQL cell. Its metadata
    // starts empty, so any SqlCellData read back was written by the toolbar.
    Files.writeString(dir.resolve("t.ipynb"), """{"cells": [
      {"cell_type": "code", "execution_count": null, "id": "s1", "metadata": {}, "outputs": [], "source": ["%%sql\n", "SELECT 1"]},
      {"cell_type": "code", "execution_count": null, "id": "c1", "metadata": {}, "outputs": [], "source": ["print(fruits)"]}],
      "metadata": {}, "nbformat": 4, "nbformat_minor": 5}""")
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    // The project is also registered with ProjectLocator, so code that looks up the open project
    // finds this one.
    val project = ProjectImpl(dir.toFile(), plugin).also { ProjectLocator.openProject = it }
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://$dir/t.ipynb")!!
    return EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
  }

  /**
   * All documents are saved first so the file on disk holds the editor's latest metadata. The SQL
   * cell's SqlCellData is returned as compact JSON, so the assertions compare exact key order and
   * spacing.
   */
  private fun savedSqlCellData() = FileDocumentManager.getInstance().saveAllDocuments().let {
    jackson.readTree(dir.resolve("t.ipynb").toFile())["cells"][0]["metadata"]["SqlCellData"].toString()
  }

  @Test
  fun `an SQL cell's toolbar chooses the only data source, names the result variable, and its popup renames it`() {
    val editor = openEditor()
    NotebookCellInlayManager.install(editor)
    // An empty invokeAndWait returns only after the events already queued on the event thread,
    // including those from install, have run.
    java.awt.EventQueue.invokeAndWait {}
    val interval = NotebookCellLines.get(editor).intervals.first()
    // single() fails if the SQL cell's interval has no toolbar controller or more than one.
    val controller = NotebookCellInlayManager.get(editor)!!.inlaysForInterval(interval).filterIsInstance<SqlCellToolbarInlayController>().single()
    // The toolbar is found by child index: child 0 of the renderer's panel. Inside it, child 0 is
    // the data-source button and child 1 is a panel whose child 1 is the variable button. Any
    // layout change breaks these casts.
    val toolbar = (controller.inlay.renderer as ComponentInlayRenderer<*>).component.getComponent(0) as JPanel
    val dataSource = toolbar.getComponent(0) as ActionButtonWithText
    val variable = (toolbar.getComponent(1) as JPanel).getComponent(1) as ActionButtonWithText
    assertEquals(listOf("shop ▾", "df_sql ▾"), listOf(dataSource.text, variable.text))
    // The chosen source and the default name are saved even though nothing was picked by hand.
    assertEquals("""{"data_source_name":"shop","python_variable_name":"df_sql"}""", savedSqlCellData())

    try {
      // A name that is no Python identifier is dropped when the popup closes; a valid one is kept.
      DialogWrapper.fills = listOf("Variable name" to "2 fruits")
      variable.click()
      java.awt.EventQueue.invokeAndWait {} // the popup's choice is saved on the event thread
      // The invalid name leaves the saved metadata unchanged.
      assertEquals("""{"data_source_name":"shop","python_variable_name":"df_sql"}""", savedSqlCellData())
      DialogWrapper.fills = listOf("Variable name" to "fruits")
      variable.click()
      java.awt.EventQueue.invokeAndWait {}
      assertEquals("""{"data_source_name":"shop","python_variable_name":"fruits"}""", savedSqlCellData())
    }
    finally {
      // Reset in finally so later dialogs are not filled even when an assertion above fails.
      DialogWrapper.fills = emptyList()
    }
  }

  @Test
  fun `the run-query intention is not offered inside SQL cells`() {
    val editor = openEditor()
    // The caret is placed in the SQL cell's query first, then in the Python cell's print; the
    // intention is expected to be absent there and present here.
    editor.caretModel.moveToOffset(editor.document.text.indexOf("SELECT"))
    assertFalse(RunQueryIntentionActionAvailable.isAvailableAt(editor))
    editor.caretModel.moveToOffset(editor.document.text.indexOf("print"))
    assertTrue(RunQueryIntentionActionAvailable.isAvailableAt(editor))
  }
}
