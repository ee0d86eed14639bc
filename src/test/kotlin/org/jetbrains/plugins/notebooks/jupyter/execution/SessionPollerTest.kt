/*
 * Runs a JupyterTestServer and subscribes to the running-notebook tracker's topic on the
 * application message bus. It then drives SessionPoller by hand through startOrTick. After a
 * session is created for a notebook path, one tick must publish "started" and record the path;
 * after the session is deleted, the next tick must publish "stopped" and empty the set. Events go
 * into a blocking queue so the test can wait for their asynchronous delivery.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import kotlinx.coroutines.Job
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals

class SessionPollerTest {
  @Test
  fun `the poller tells which notebooks start and stop running on a server`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    // poll with a 30-second timeout returns null if no event arrives, so a missing event fails the
    // assertion instead of hanging.
    val events = LinkedBlockingQueue<String>()
    ApplicationManager.getApplication().messageBus.connect().subscribe(JupyterRunningNotebookTracker.Listener.TOPIC, object : JupyterRunningNotebookTracker.Listener {
      override fun sessionStarted(connParameters: JupyterConnectionParameters, path: String) = events.put("started $path")
      override fun sessionStopped(connParameters: JupyterConnectionParameters, path: String) = events.put("stopped $path")
    })
    // use closes the server when the block ends, even on failure.
    JupyterTestServer().use { server ->
      val parameters = JupyterConnectionParameters(JupyterConnectionParameters.Location.Direct(server.uri), authHandler = JupyterNotebookAuthHandler(server.token))
      val client = JupyterServers.getInstance().getServer(parameters).client
      val project = ProjectImpl(Files.createTempDirectory("jupyter-poller").toFile(), ApplicationManager.getApplication().plugin)
      val job = Job()
      val poller = SessionPoller(job, parameters) { 60_000L }
      try {
        val session = client.createSession(project, "python3", "work/a.ipynb")
        // startOrTick is called by hand for each step, so each change is seen on the next tick.
        poller.startOrTick()
        assertEquals("started work/a.ipynb", events.poll(30, TimeUnit.SECONDS))
        assertEquals(setOf("work/a.ipynb"), poller.sessions)

        client.deleteSession(session.sessionId)
        poller.startOrTick()
        assertEquals("stopped work/a.ipynb", events.poll(30, TimeUnit.SECONDS))
        assertEquals(emptySet(), poller.sessions)
      }
      finally {
        // The finally block stops the poller and cancels its parent job even when an assertion
        // fails.
        poller.stop()
        job.cancel()
      }
    }
  }
}
