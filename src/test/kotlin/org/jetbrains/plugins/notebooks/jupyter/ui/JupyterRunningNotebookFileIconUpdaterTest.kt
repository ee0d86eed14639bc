/*
 * Test that a session start on a known Jupyter server redraws the notebook file in that server's
 * folder. It writes the URI-to-folder link straight into the tracker's private roots map and
 * publishes sessionStarted on the tracker topic. It then reads the redraw from the line the
 * application prints to standard output.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.execution.JupyterRunningNotebookTracker
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URI
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains

class JupyterRunningNotebookFileIconUpdaterTest {
  @Test
  fun `a notebook is drawn again when its session starts on the server of its folder`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    val folder = Files.createTempDirectory("running-notebooks")
    Files.writeString(folder.resolve("a.ipynb"), "{}")
    val uri = URI("http://127.0.0.1:1/")
    // The tracker learns a server's folder when a session of this IDE starts on it.
    val tracker = JupyterRunningNotebookTracker.getInstance()
    // The key must equal the URI in the connection parameters published below, or the tracker
    // finds no folder for the session.
    @Suppress("UNCHECKED_CAST")
    (JupyterRunningNotebookTracker::class.java.getDeclaredField("roots").apply { isAccessible = true }.get(tracker) as MutableMap<URI, VirtualFile>)[uri] =
      LocalFileSystem.getInstance().findFileByPath(folder.toString())!!
    val printed = ByteArrayOutputStream()
    val out = System.out
    // Output is captured with autoflush, and the finally block restores System.out even when
    // publishing throws.
    System.setOut(PrintStream(printed, true))
    try {
      val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(JupyterRunningNotebookTracker.Listener.TOPIC)
      // The session path "a.ipynb" is relative and resolves against the mapped folder, giving the
      // "$folder/a.ipynb" in the expected line.
      publisher.sessionStarted(JupyterConnectionParameters(JupyterConnectionParameters.Location.Direct(uri)), "a.ipynb")
      java.awt.EventQueue.invokeAndWait {} // the appearance is refreshed on the event thread
    }
    finally {
      System.setOut(out)
    }
    assertContains(printed.toString(), "Appearance of $folder/a.ipynb changed")
  }
}
