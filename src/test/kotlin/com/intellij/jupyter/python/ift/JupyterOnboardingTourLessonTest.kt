/*
 * Checks end to end that clicking a button on the notebook onboarding promotion panel starts the
 * tour lesson. The test builds an application from the plugin descriptor, a project in a temporary
 * directory and an editor on an empty notebook. It then captures standard output while the click
 * runs. Afterwards it checks three things: a data file of the lesson was copied under the system
 * path, the sample code reached the notebook document, and the printed lesson texts came in the
 * expected order.
 */
package com.intellij.jupyter.python.ift

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.jupyter.python.ift.promo.JupyterOnboardingPromoter
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFileManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import javax.swing.JButton
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class JupyterOnboardingTourLessonTest {
  @Test
  fun `the promoter's button starts the lesson, which copies its files, puts its sample into the notebook and shows its texts in order`() {
    val dir = Files.createTempDirectory("ift").toFile()
    System.setProperty("idea.system.path", File(dir, "system").path)
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val project = ProjectImpl(dir, plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://" + File(dir, "my_notebook.ipynb").apply { writeText("") }.path)!!
    val document = FileDocumentManager.getInstance().getDocument(file) as DocumentEx
    // Registering this editor as the selected one gives the lesson an editor to put its sample
    // into; its document is the one checked afterwards.
    FileEditorManager.getInstance(project).selectedTextEditor = EditorImpl(document, project, file)

    val out = ByteArrayOutputStream()
    val console = System.out
    // Autoflush makes every printed line reach the buffer before the assertions read it.
    System.setOut(PrintStream(out, true))
    try {
      (JupyterOnboardingPromoter().getPromotionPanel(project)!!.getComponent(8) as JButton).doClick()
    }
    finally {
      System.setOut(console)
      System.clearProperty("idea.system.path")
    }

    assertTrue(File(dir, "system/learning-projects/ds/dataspell_demo/data/libraries_by_python_version.csv").isFile)
    assertTrue("kernel_stats = pd.read_csv('data/libraries_by_python_version.csv')" in document.text)
    // Only lines with exactly two leading spaces before "text: " count as lesson texts.
    val texts = out.toString().lines().filter { it.startsWith("  text: ") }
    assertEquals("  text: Welcome! This tour shows how to work with Jupyter notebooks.", texts.first())
    // The run-cell step must print before the step about changing the kernel name.
    assertTrue(texts.indexOfFirst { "NotebookRunCellAction" in it } < texts.indexOfFirst { "change <code>'kernel-python 3.4'</code>" in it })
    // The congratulation is the second to last text, so exactly one text follows it.
    assertEquals("  text: Congratulations! You have finished the onboarding tour.", texts[texts.size - 2])
  }
}
