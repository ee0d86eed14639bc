/*
 * Test of notebook trust as JupyterFileListener feeds VFS events to JupyterTrustManager. Four
 * files are written to a project folder, and a.ipynb and notes.txt are marked trusted. Move, copy
 * and content-change events are then replayed, and the trusted list is rechecked after each.
 * Finally the test loads saved states with a different installation id and with stale entries.
 */
package org.jetbrains.plugins.notebooks.jupyter.trust

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterTrustTest {
  @Test
  fun `trust follows notebooks moved and copied in the IDE, is lost by a change made outside it, and is kept per installation`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val dir = Files.createTempDirectory("trust")
    val project = ProjectImpl(dir.toFile(), plugin)
    val notebooks = listOf("a.ipynb", "b.ipynb", "c.ipynb", "notes.txt").map { Files.writeString(dir.resolve(it), "{}").toString() }
    val (a, b, c, txt) = notebooks.map { LocalFileSystem.getInstance().findFileByPath(it)!! }
    val manager = JupyterTrustManager.getTrustManager(project)
    // Lists the trusted file names in the fixed a, b, c, notes.txt order, so each assertion below
    // is an exact list.
    fun trusted() = notebooks.filter { manager.asFileSpecificView(it).trusted }.map { it.substringAfterLast('/') }
    manager.asFileSpecificView(a.path).trusted = true
    manager.asFileSpecificView(txt.path).trusted = true

    val listener = JupyterFileListener(project)
    // Trace: moving a's trust to b leaves a untrusted and b trusted, while notes.txt keeps its
    // trust.
    listener.after(listOf(VFileMoveEvent(null, b, a.path)))
    assertEquals(listOf("b.ipynb", "notes.txt"), trusted())
    listener.after(listOf(VFileCopyEvent(null, b, c.path, false)))
    assertEquals(listOf("b.ipynb", "c.ipynb", "notes.txt"), trusted())
    // The last argument marks a change as coming from a refresh. b's in-IDE change keeps its
    // trust, c's refreshed change drops it, and notes.txt keeps trust despite a refreshed change.
    listener.after(listOf(VFileContentChangeEvent(null, b, 1, 2, false), VFileContentChangeEvent(null, c, 1, 2, true),
                          VFileContentChangeEvent(null, txt, 1, 2, true)))
    assertEquals(listOf("b.ipynb", "notes.txt"), trusted())

    // The file set is copied so the states loaded below do not share one mutable set with the
    // manager.
    val stored = manager.state.copy(files = manager.state.files.toMutableSet())
    // A state saved under another installation id is not applied: the trust found earlier stays.
    manager.loadState(stored.copy(id = "another installation", files = mutableSetOf()))
    assertEquals(listOf("b.ipynb", "notes.txt"), trusted())
    // With the manager's own id, gone.ipynb, which has no file in the folder, is dropped, and only
    // b.ipynb remains in the state.
    manager.loadState(stored.copy(files = mutableSetOf("b.ipynb", "gone.ipynb")))
    assertEquals(setOf("b.ipynb"), manager.state.files)
  }
}
