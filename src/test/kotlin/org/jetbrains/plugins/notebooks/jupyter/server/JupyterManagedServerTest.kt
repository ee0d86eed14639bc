package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.python.sdk.PythonSdkType
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import java.net.ServerSocket
import java.net.URI
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class JupyterManagedServerTest {
  @Test
  fun `the managed server runs with the interpreter and arguments of its settings, gives its URL and token, and stops`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    Registry.setValue("jupyter.managed.server.kind", "extended")
    val dir = Files.createTempDirectory("managed-server")
    Files.createFile(dir.resolve("work.iml"))
    val project = ProjectImpl(dir.toFile(), plugin)
    ProjectJdkTable.getInstance().addJdk(ProjectJdkImpl("Python 3", PythonSdkType.getInstance(), "/usr/bin/python3"))
    val configuration = JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(ModuleManager.getInstance(project).modules.single())
    val port = ServerSocket(0).use { it.localPort }
    val settings = ExtendedManagedServerJupyterModuleConnectionSettings(
      "notebook --no-browser --allow-root --ip=127.0.0.1 --port=$port --NotebookApp.port_retries=0", emptyMap(), "Python 3")

    val service = JupyterServerService.getInstance(project)
    val execution = service.startManagedServer(configuration, settings)
    val parameters = execution.connectionFuture.get(60, TimeUnit.SECONDS)
    assertEquals(URI("http://127.0.0.1:$port"), parameters.location.uri)
    assertEquals(JupyterConnectionParameters.ServerPath.Local(dir), parameters.serverPath)
    // The token read from the server's output lets the plug-in's client in.
    val server = JupyterServers.getInstance().getServer(parameters).apply { updateKernelSpecs() }
    assertEquals("python3", server.defaultKernelSpec?.name)

    service.stopManagedServer(configuration).get(30, TimeUnit.SECONDS)
    val deadline = System.currentTimeMillis() + 10_000
    while (!execution.state.isFinished() && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertTrue(execution.state.isFinished())
  }
}
