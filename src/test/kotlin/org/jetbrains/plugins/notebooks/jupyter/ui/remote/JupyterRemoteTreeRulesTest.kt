/*
 * Test of two rules of the remote tree, each exercised directly: overwrite decisions by
 * FileExistsHandler, driven through the global dialog answer and its stored choice, and
 * containment, resolution and naming of JupyterRemotePath values made of a server authority plus a
 * slash-separated path.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers.FileExistsHandler
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers.RemoteJupyterOverwriteChoice
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The rules that the remote tree's commands rest on: which paths a folder holds, which overwrite answers are kept. */
class JupyterRemoteTreeRulesTest {
  /**
   * The dialog answer is global, so it is reset after each test to keep later dialogs from reusing
   * it.
   */
  @AfterTest
  fun tearDown() {
    DialogWrapper.answer = "Cancel"
  }

  @Test
  fun `overwrite answers for all files are kept, single answers are asked again`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val handler = FileExistsHandler.create(ProjectImpl(Files.createTempDirectory("rules").toFile(), plugin))
    // Trace: "Overwrite for All" is stored, so b.txt is overwritten without asking, though the
    // pending answer is Skip.
    DialogWrapper.answer = "Overwrite for All"
    assertTrue(handler.shouldOverwriteExistingFile("work", "a.txt"))
    DialogWrapper.answer = "Skip"
    assertTrue(handler.shouldOverwriteExistingFile("work", "b.txt"))
    // SKIP set directly answers c.txt without a dialog. d.txt is then asked again, so a single
    // answer covers one file, and the Cancel for e.txt means no overwrite.
    handler.fileExistsUserAnswer = RemoteJupyterOverwriteChoice.SKIP
    assertFalse(handler.shouldOverwriteExistingFile("work", "c.txt"))
    DialogWrapper.answer = "Overwrite"
    assertTrue(handler.shouldOverwriteExistingFile("work", "d.txt"))
    DialogWrapper.answer = "Cancel"
    assertFalse(handler.shouldOverwriteExistingFile("work", "e.txt"))
  }

  @Test
  fun `a folder holds the paths under it, on its own server only`() {
    val work = JupyterRemotePath("a:1", "work")
    assertTrue(work.isParentForOrEqual(JupyterRemotePath("a:1", "work/x/y.txt")))
    assertTrue(JupyterRemotePath.get("a:1").isParentForOrEqual(work))
    // Containment goes by whole segments: "work" is a string prefix of "workbench" but not its
    // parent.
    assertFalse(work.isParentForOrEqual(JupyterRemotePath("a:1", "workbench")))
    // Equal paths on another authority are not contained.
    assertFalse(work.isParentForOrEqual(JupyterRemotePath("b:1", "work/x")))
    // The parts start with the authority, followed by each path segment.
    assertEquals(listOf("a:1", "work", "x"), work.resolve("x").fullPathParts)
    // A path made from the authority alone is the server root and has no name.
    assertEquals(null, JupyterRemotePath.get("a:1").name)
  }
}
