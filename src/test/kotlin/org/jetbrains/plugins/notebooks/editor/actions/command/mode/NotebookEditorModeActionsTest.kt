package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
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
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode
import org.jetbrains.plugins.notebooks.visualization.EDITORS_WITH_OFFSETS_DATA_KEY

class NotebookEditorModeActionsTest {
  @Test
  fun `the mode actions by id switch a notebook editor between command and edit mode, each only from the other`() {
    val dir = Files.createTempDirectory("notebooks").toFile()
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val project = ProjectImpl(dir, plugin).also { ProjectLocator.openProject = it }
    val ipynb = File(dir, "demo.ipynb").apply { writeText(NotebookFileSystemTest.NOTEBOOK) }
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${ipynb.path}")!!
    val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
    fun run(id: String): Boolean {
      val action = ActionManager.getInstance().getAction(id)
      val event = action.anActionEventForEditorAction(DataContext {
        when (it) {
          CommonDataKeys.EDITOR.name -> editor
          EDITORS_WITH_OFFSETS_DATA_KEY.name -> listOf(editor to editor.caretModel.offset)
          else -> null
        }
      }, editor,
                                                      editor.keyEventForEditorAction())
      action.update(event)
      if (event.presentation.isEnabled) action.actionPerformed(event)
      return event.presentation.isEnabled
    }

    assertEquals(true, run("JupyterTurnCommandModeOnAction"))
    assertEquals(NotebookEditorMode.COMMAND, currentMode())
    assertEquals(false, run("JupyterTurnCommandModeOnAction"))
    assertEquals(true, run("JupyterTurnEditModeOnAction"))
    assertEquals(NotebookEditorMode.EDIT, currentMode())
  }
}
