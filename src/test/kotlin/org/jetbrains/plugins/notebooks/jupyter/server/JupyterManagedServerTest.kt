/*
 * Tests that start a module's managed Jupyter server through the server service and check what
 * reaches the process and its client. Each test instance first sets up an application from the
 * plugin descriptor, sets the registry's server kind to "extended" and registers a "Python 3"
 * interpreter at /usr/bin/python3 if none exists. It then opens a project on a temporary folder
 * and reads the managed-server configuration of that project's one module. One test runs a real
 * server until it yields connection parameters and then stops it. Another only builds the start
 * command line to check how arguments, locale variables, port binding and working directory come
 * out. The third starts with an unknown interpreter name and expects an immediate failure.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.python.sdk.PythonSdkType
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterManagedServerExited
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.management.createJupyterStartCommandLine
import java.net.ServerSocket
import java.net.URI
import java.nio.file.Files
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class JupyterManagedServerTest {
  private val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
  /**
   * The empty work.iml gives the project opened on this folder a module. The configuration below
   * takes modules.single(), which throws unless there is exactly one module.
   */
  private val dir = Files.createTempDirectory("managed-server").also { Files.createFile(it.resolve("work.iml")) }

  /**
   * Kotlin runs property initializers and init blocks in textual order, so the application,
   * registry value and interpreter exist before ProjectImpl is built below.
   */
  init {
    ApplicationManager.setApplication(Application(plugin))
    Registry.setValue("jupyter.managed.server.kind", "extended")
    // Checking first means a later instance of the class adds no second "Python 3" entry if the
    // table already holds one.
    if (ProjectJdkTable.getInstance().findJdk("Python 3") == null) {
      ProjectJdkTable.getInstance().addJdk(ProjectJdkImpl("Python 3", PythonSdkType.getInstance(), "/usr/bin/python3"))
    }
  }

  private val project = ProjectImpl(dir.toFile(), plugin)
  private val configuration =
    JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(ModuleManager.getInstance(project).modules.single())

  @Test
  fun `the managed server runs with the interpreter and arguments of its settings, gives its URL and token, and stops`() {
    // Binding port 0 lets the operating system pick a free port. The socket is closed by use
    // before the server starts, so the server can bind that port itself.
    val port = ServerSocket(0).use { it.localPort }
    // port_retries=0 makes the server give up rather than move to another port, which is what lets
    // the URI assertion below name the exact port.
    val settings = ExtendedManagedServerJupyterModuleConnectionSettings(
      "notebook --no-browser --allow-root --ip=127.0.0.1 --port=$port --NotebookApp.port_retries=0", emptyMap(), "Python 3")

    val service = JupyterServerService.getInstance(project)
    val execution = service.startManagedServer(configuration, settings)
    // The future completes once the server's output has yielded its address and token. get throws
    // if that takes more than 60 seconds.
    val parameters = execution.connectionFuture.get(60, TimeUnit.SECONDS)
    assertEquals(URI("http://127.0.0.1:$port"), parameters.location.uri)
    // The server's folder is the project directory, the same folder that holds work.iml.
    assertEquals(JupyterConnectionParameters.ServerPath.Local(dir), parameters.serverPath)
    // The token read from the server's output lets the plug-in's client in.
    val server = JupyterServers.getInstance().getServer(parameters).apply { updateKernelSpecs() }
    assertEquals("python3", server.defaultKernelSpec?.name)

    // The stop future can complete before the execution's state turns finished, so the state is
    // polled every 100 ms for up to 10 seconds.
    service.stopManagedServer(configuration).get(30, TimeUnit.SECONDS)
    val deadline = System.currentTimeMillis() + 10_000
    while (!execution.state.isFinished() && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertTrue(execution.state.isFinished())
  }

  @Test
  fun `the arguments name the subcommand, the last of colliding parameters wins, and the environment adds to the locale`() {
    val settings = ExtendedManagedServerJupyterModuleConnectionSettings(
      "--port=9000 server --no-browser --NotebookApp.port=9001 --debug", mapOf("LANG" to "C.UTF-8"), "Python 3")
    // Trace: "server" moves up to follow "-m jupyter", and --notebook-dir=<project folder> is
    // inserted after it. --port=9000 collides with the later --NotebookApp.port=9001 and is
    // dropped, leaving 9001 as both argument and port binding. The LANG given in the settings
    // replaces the default while LC_ALL and LANGUAGE keep theirs.
    val (environment, commandLine) = createJupyterStartCommandLine(LocalTargetEnvironmentRequest(), EmptyProgressIndicator(), configuration, settings)
    assertEquals(listOf("/usr/bin/python3", "-m", "jupyter", "server", "--notebook-dir=$dir", "--no-browser", "--NotebookApp.port=9001", "--debug"),
                 commandLine.collectCommandsSynchronously())
    assertEquals(mapOf("LC_ALL" to "en_US.UTF-8", "LANG" to "C.UTF-8", "LANGUAGE" to ""),
                 commandLine.environmentVariables.filterKeys { it in setOf("LC_ALL", "LANG", "LANGUAGE") })
    assertEquals(setOf(TargetEnvironment.TargetPortBinding(null, 9001)), environment.request.targetPortBindings)
    assertEquals(dir.toString(), commandLine.workingDirectory)
  }

  @Test
  fun `an interpreter that is not configured ends the start before any process, and the connection fails`() {
    // No interpreter named "Removed Python" is in the table. The start ends before returning, so
    // the state is already finished and the future fails at once with ExecutionException whose
    // cause is JupyterManagedServerExited.
    val settings = ExtendedManagedServerJupyterModuleConnectionSettings(sdkName = "Removed Python")
    val execution = JupyterServerService.getInstance(project).startManagedServer(configuration, settings)
    assertTrue(execution.state.isFinished())
    val failure = assertFailsWith<ExecutionException> { execution.connectionFuture.get(10, TimeUnit.SECONDS) }
    assertTrue(failure.cause is JupyterManagedServerExited)
    assertEquals("The Jupyter server failed to start", failure.cause!!.message!!.lines().first())
  }
}
