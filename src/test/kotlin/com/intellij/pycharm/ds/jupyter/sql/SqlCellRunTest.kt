/*
 * Runs an SQL notebook cell end to end. It creates an H2 database of three rows and declares it in
 * the project files as the data source "db". It adds a module and the shared SQL notebook with a
 * WHERE clause. The module is connected to a Jupyter test server, tasks for the cell are
 * submitted, and the test waits for the cell's output.
 */
package com.intellij.pycharm.ds.jupyter.sql

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.LocalFileSystem
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterTaskExecutorProvider
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import java.nio.file.Files
import java.sql.DriverManager
import kotlin.test.Test
import kotlin.test.assertEquals

class SqlCellRunTest {
  @Test
  fun `an SQL cell runs its query on the cell's data source and the kernel shows the DataFrame of the rows`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    val dir = Files.createTempDirectory("sql-run")
    // The database is a file under dir, named by the same URL that dataSources.xml gives "db". The
    // connection is closed before the project opens it.
    DriverManager.getConnection("jdbc:h2:$dir/shop").use {
      it.createStatement().execute("CREATE TABLE t(a INT, b VARCHAR(9)); INSERT INTO t VALUES (1, 'x'), (2, 'y'), (3, 'z')")
    }
    Files.createDirectories(dir.resolve(".idea"))
    Files.writeString(dir.resolve(".idea/dataSources.xml"),
                      "<project><component><data-source name=\"db\"><jdbc-url>jdbc:h2:$dir/shop</jdbc-url></data-source></component></project>")
    // This file gives the project exactly one module, which single() below requires.
    Files.writeString(dir.resolve("run.iml"), "<module/>")
    // The filter a < 3 keeps only the rows 1 and 2, hence two rows in the expected output.
    Files.writeString(dir.resolve("q.ipynb"), SqlCellTest.NOTEBOOK.replace("SELECT a, b FROM t", "SELECT a, b FROM t WHERE a < 3"))
    JupyterTestServer().use { server ->
      val project = ProjectImpl(dir.toFile(), ApplicationManager.getApplication().plugin)
      // The module is bound to the test server's address and token and treated as local.
      JupyterConnectionParametersSettings.getInstance(project).setConnectionParametersForModule(
        ModuleManager.getInstance(project).modules.single(), ConfiguredServerJupyterModuleConnectionSettings(server.uri, JupyterNotebookAuthHandler(server.token), isLocal = true))
      val file = BackedNotebookVirtualFile.find(LocalFileSystem.getInstance().findFileByPath("$dir/q.ipynb")!!)!!
      val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!
      val pointer = NotebookIntervalPointerFactory.get(project, document).create(NotebookCellLines.get(document).intervals.single())

      // createTasksIfApplicable builds the tasks for this cell; !! fails the test if the cell
      // yields none.
      JupyterCellExecutionManager.getInstance(project).submitTasks(JupyterTaskExecutorProvider.createTasksIfApplicable(project, file.virtualFile, document, pointer)!!)
      val cell = getNotebook(file).cells.single()
      val deadline = System.currentTimeMillis() + 60_000
      // Polls every 100 ms for up to 60 seconds. A null output list counts as still empty through
      // != false.
      while (cell.outputs?.json?.isEmpty != false && System.currentTimeMillis() < deadline) Thread.sleep(100)
      // H2 stores unquoted column names in upper case, so pandas prints A and B over index 0 and
      // 1.
      assertEquals("   A  B\n0  1  x\n1  2  y", cell.outputs!!.json[0]["data"]["text/plain"].asText())
    }
  }
}
