/*
 * Tests how the notebook open processor picks a project for a notebook file. It walks up from the
 * notebook to the nearest folder holding .idea and opens that folder; a notebook with no such
 * folder opens its own folder. A directory is refused.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class NotebookProjectOpenProcessorTest {
  @Test
  fun `a notebook opens as the project of the nearest folder with idea settings, else of its own folder`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    // toRealPath resolves links so that the paths match the basePath values compared below.
    val root = Files.createTempDirectory("nbopen").toRealPath()
    Files.createDirectories(root.resolve("p/.idea"))
    Files.createDirectories(root.resolve("p/sub"))
    Files.createDirectories(root.resolve("solo"))
    val inProject = Files.writeString(root.resolve("p/sub/nb.ipynb"), "{}")
    val alone = Files.writeString(root.resolve("solo/nb.ipynb"), "{}")
    val fs = LocalFileSystem.getInstance()
    val processor = NotebookProjectOpenProcessor()
    assertTrue(processor.canOpenProject(fs.findFileByPath(inProject.toString())!!))
    // The .idea directory itself is not accepted as something to open.
    assertFalse(processor.canOpenProject(fs.findFileByPath(root.resolve("p/.idea").toString())!!))
    // p/sub has no .idea but p does, so the base path is p rather than the notebook's folder.
    assertEquals(root.resolve("p").toString(), processor.doOpenProject(fs.findFileByPath(inProject.toString())!!, null, false)!!.basePath)
    // No folder with .idea lies between solo and the notebook, so solo becomes the base.
    assertEquals(root.resolve("solo").toString(), processor.doOpenProject(fs.findFileByPath(alone.toString())!!, null, false)!!.basePath)
  }
}
