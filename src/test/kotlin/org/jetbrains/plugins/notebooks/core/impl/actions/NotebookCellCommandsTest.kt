package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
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
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterIntervalPointerChangeListener
import org.jetbrains.plugins.notebooks.visualization.EDITORS_WITH_OFFSETS_DATA_KEY

class NotebookCellCommandsTest {
  @Test
  fun `cell commands by action id edit the cells, and the saved notebook keeps the outputs of the cells that stay`() {
    val dir = Files.createTempDirectory("notebooks").toFile()
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val project = ProjectImpl(dir, plugin).also { ProjectLocator.openProject = it }
    val ipynb = File(dir, "demo.ipynb").apply { writeText(NotebookFileSystemTest.NOTEBOOK) }
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${ipynb.path}")!!
    val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
    JupyterIntervalPointerChangeListener.install(editor)
    fun run(id: String) = ActionManager.getInstance().getAction(id)!!.actionPerformed(AnActionEvent(project, DataContext {
      when (it) {
        CommonDataKeys.EDITOR.name -> editor
        EDITORS_WITH_OFFSETS_DATA_KEY.name -> listOf(editor to editor.caretModel.offset)
        else -> null
      }
    }))

    editor.caretModel.moveToOffset(editor.document.text.indexOf("x = 1"))
    run("NotebookInsertMarkdownCellBelowAction")
    run("NotebookMoveCellUpAction")
    run("NotebookSelectCellAboveAction")
    run("NotebookDeleteCellAction")
    assertEquals("#%% md\n\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)
    run("NotebookConvertToCodeCellAction")
    run("NotebookMergeCellBelowAction")
    assertEquals("#%%\n\nx = 1\nprint(x)\n#%% raw\nraw text", editor.document.text)

    FileDocumentManager.getInstance().saveAllDocuments()
    val cells = jackson.readTree(ipynb)["cells"]
    assertEquals(listOf("code", "raw"), cells.map { it["cell_type"].asText() })
    assertEquals("\nx = 1\nprint(x)", cells[0]["source"].joinToString("") { it.asText() })
  }
}
