/*
 * Checks server discovery against a real notebook server on a fixed port. discover must return an
 * entry for that URI whose server path is the server's root. Its auth handler must let a client
 * create a session and list it. The directory mapper, fed through the discovery topic, must come
 * to map the root to the server's location. Once the server stops, a new discovery must make the
 * mapper drop it. The mapper is checked by polling with waitFor, not read once.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.jetbrains.python.sdk.PythonSdkType
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import java.net.URI
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class JupyterServerDiscovererTest {
  @Test
  fun `discovery finds a running server with its token and folder, maps the folder to it, and forgets it when it stops`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    // Adds the "Python 3" SDK at /usr/bin/python3 only if the table lacks one of that name, so a
    // second run adds no duplicate.
    if (ProjectJdkTable.getInstance().findJdk("Python 3") == null) {
      ProjectJdkTable.getInstance().addJdk(ProjectJdkImpl("Python 3", PythonSdkType.getInstance(), "/usr/bin/python3"))
    }
    val project = ProjectImpl(Files.createTempDirectory("discovery").toFile(), plugin)
    val discoverer = JupyterServerDiscoverer.getInstance(project)
    val mapper = JupyterRunningServersDirectoryMapper.instance(project)
    // The host hands the discovery topic to the mapper's listener (a projectListener); the stand-in's project bus does not.
    project.messageBus.connect().subscribe(JUPYTER_SERVER_DISCOVERY_TOPIC, JupyterRunningServersDirectoryMapper.OwnListener(project))
    // A fixed port lets the test pick its own server out of all discovered ones by URI; this URI
    // has no trailing slash, unlike the server's own uri.
    val uri = URI("http://127.0.0.1:18911")
    JupyterTestServer(port = 18911).use { server ->
      val found = runBlocking { discoverer.discover() }.single { it.targetUri == uri }
      assertEquals(JupyterConnectionParameters.ServerPath.Local(server.root), found.serverPath)
      // The token read from the list lets the client in: the notebook opened on the server is listed as running.
      val client = JupyterServers.getInstance().getServer(JupyterConnectionParameters(JupyterConnectionParameters.Location.Direct(uri), authHandler = found.authHandler)).client
      client.createSession(project, "python3", "a.ipynb")
      assertEquals(listOf("a.ipynb"), client.listSessions().map { it.path })
      // The mapper's entry for the root is awaited rather than read once, up to waitFor's ten
      // seconds.
      waitFor { mapper.serversByDirectory[server.root] == JupyterConnectionParameters.Location.Direct(uri) }
    }
    // use has closed the server by now, so this discovery run no longer finds it, which is what
    // the mapper's entry should disappear after.
    runBlocking { discoverer.discover() }
    waitFor { mapper.serversByDirectory.values.none { it.uri == uri } }
    assertNull(mapper.serversByDirectory.entries.firstOrNull { it.value.uri == uri })
  }

  /**
   * Polls the condition every 100 ms and throws IllegalStateException "timed out" once 10 000 ms
   * have passed without it holding.
   */
  private fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "timed out" }
      Thread.sleep(100)
    }
  }
}
