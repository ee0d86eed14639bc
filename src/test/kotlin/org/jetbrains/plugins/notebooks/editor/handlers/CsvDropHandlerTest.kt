package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFileManager
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest

class CsvDropHandlerTest {
  @Test
  fun `a CSV dropped on a Python notebook gives a pandas cell that reads it, named after the file`() {
    val dir = Files.createTempDirectory("notebooks").toFile()
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val project = ProjectImpl(dir, plugin).also { ProjectLocator.openProject = it }
    val ipynb = File(dir, "demo.ipynb").apply { writeText(NotebookFileSystemTest.NOTEBOOK) }
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${ipynb.path}")!!
    val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
    val csv = File(dir, "my data.csv").apply { writeText("a;b\n1;2\n") }

    val handler = CsvDropHandler.findApplicable(editor)!!
    assertEquals(listOf("import pandas as pd\n\nmy_data = pd.read_csv('${csv.absolutePath}')\nmy_data"),
                 handler.generateCellsCode(editor, csv, 0).map { it.lines().joinToString("\n") { l -> l.trimEnd() } })
    assertEquals(';', guessCsvSeparator(csv))
  }
}
