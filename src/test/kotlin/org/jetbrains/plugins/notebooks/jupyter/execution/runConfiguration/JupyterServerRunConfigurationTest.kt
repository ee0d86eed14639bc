/*
 * Tests the Jupyter server run configuration. startServer installs an application, sets the
 * registry's server kind to run_conf, creates a project and picks a free port. It then applies the
 * test's options, points the notebook directory at the temp root and executes the configuration's
 * state. It listens to the process output until a line matches the connection pattern, then
 * destroys the process. Two tests start real servers, one through a jupyter executable path and
 * one through a Python interpreter; a third checks only how the target port is read from the
 * arguments.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.python.sdk.PythonSdkType
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterNotebookProcessHandler
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterServerRunConfigurationTest {
  @Test
  fun `the run configuration starts Debian's notebook server, whose output tells its address`() {
    val (handler, address) = startServer { port ->
      // The path form of the options: Debian's jupyter rather than an interpreter.
      useSdk = false
      jupyterAbsolutePath = "/usr/bin/jupyter"
      commandLineArguments = "--no-browser --allow-root --ip=127.0.0.1 --port=$port --NotebookApp.port_retries=0 --NotebookApp.token=t0k"
    }
    // substringBefore(" --") drops the options; because the arguments start with "--", the
    // "notebook" subcommand must come from the configuration itself.
    assertEquals("/usr/bin/jupyter notebook", handler.commandLine.substringBefore(" --"))
    // Protocol and host come from the printed address, where the host matches --ip.
    assertEquals(listOf("http", "127.0.0.1", null), listOf(address.protocol, address.host, address.token))
  }

  @Test
  fun `with an interpreter, the Python extension starts the server as the interpreter's jupyter module`() {
    val (handler, address) = startServer { port ->
      ProjectJdkTable.getInstance().addJdk(ProjectJdkImpl("Python 3 (run configuration)", PythonSdkType.getInstance(), "/usr/bin/python3"))
      sdkName = "Python 3 (run configuration)"
      // Here the arguments carry "notebook" themselves: the expected "/usr/bin/python3 -m jupyter
      // notebook" means the configuration adds only "-m jupyter" in front of them.
      commandLineArguments = "notebook --no-browser --allow-root --ip=127.0.0.1 --port=$port --NotebookApp.port_retries=0 --NotebookApp.token=t0k"
    }
    assertEquals("/usr/bin/python3 -m jupyter notebook", handler.commandLine.substringBefore(" --"))
    assertEquals("127.0.0.1", address.host)
  }

  @Test
  fun `the target's port is the one of the arguments, as --port=N or --port N, else 8888`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    Registry.setValue("jupyter.managed.server.kind", "run_conf")
    val project = ProjectImpl(Files.createTempDirectory("jupyter-port").toFile(), ApplicationManager.getApplication().plugin)
    val configuration = JupyterServerRunConfigurationType.factory().createTemplateConfiguration(project) as JupyterServerRunConfiguration
    fun port(arguments: String): Int {
      configuration.jupyterOptions.commandLineArguments = arguments
      val request = LocalTargetEnvironmentRequest()
      PythonJupyterServerRunConfigurationExtension().prepareTargetEnvironmentRequest(configuration, request, object : TargetProgressIndicator {})
      // single() asserts exactly one port binding, and target is the port inside the target
      // environment.
      return request.targetPortBindings.single().target
    }
    // "--no-browser --port=9001" gives 9001, the separate form "--port 9002" gives 9002,
    // "--NotebookApp.port=9003" gives 9003, while "--port=x" (not a number) and "" both fall back
    // to 8888.
    assertEquals(listOf(9001, 9002, 9003, 8888, 8888), listOf("--no-browser --port=9001", "--port 9002", "--NotebookApp.port=9003", "--port=x", "").map(::port))
  }

  private fun startServer(configure: PythonJupyterServerRunConfigurationOptions.(Int) -> Unit):
    Pair<BaseProcessHandler<*>, JupyterNotebookProcessHandler.ConnectionPatternMatchResult> {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    Registry.setValue("jupyter.managed.server.kind", "run_conf")
    val root = Files.createTempDirectory("jupyter-run-configuration")
    val project = ProjectImpl(root.toFile(), ApplicationManager.getApplication().plugin)
    // Port 0 asks the OS for a free port, and the socket is closed at once so the server can bind
    // it; the port_retries=0 option then keeps the server from moving, so the port assertion below
    // holds.
    val port = ServerSocket(0).use { it.localPort }
    val configuration = JupyterServerRunConfigurationType.factory().createTemplateConfiguration(project) as JupyterServerRunConfiguration
    (configuration.jupyterOptions as PythonJupyterServerRunConfigurationOptions).configure(port)
    // Appended after configure, so every test's server serves the temp root.
    configuration.jupyterOptions.commandLineArguments += " --notebook-dir=$root"

    val environment = ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), JupyterServerRunner(), configuration, project)
    // !! fails the test if execute returns no result.
    val handler = configuration.getState(environment.executor, environment).execute(environment.executor, environment.runner)!!.processHandler
    val found = CompletableFuture<JupyterNotebookProcessHandler.ConnectionPatternMatchResult>()
    // The listener is added before startNotify, so no early output is missed.
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        // One chunk may hold several lines; the first matching line completes the future, and
        // later matches leave it unchanged, since a CompletableFuture completes only once.
        event.text.lineSequence().firstNotNullOfOrNull { JupyterNotebookProcessHandler.findConnectionPattern(it.trim()) }?.let(found::complete)
      }
    })
    handler.startNotify()
    try {
      // The server prints its token masked ("?token=..."), so the address comes without it.
      val address = found.get(60, TimeUnit.SECONDS)
      assertEquals(port, address.port)
      // The cast gives the caller the handler's commandLine.
      return (handler as BaseProcessHandler<*>) to address
    }
    finally {
      // This runs on success and on timeout alike, killing the server and waiting up to 10 seconds
      // for it to exit.
      handler.destroyProcess()
      handler.waitFor(10_000)
    }
  }
}
