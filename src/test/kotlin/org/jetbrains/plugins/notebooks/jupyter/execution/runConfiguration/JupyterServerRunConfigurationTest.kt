package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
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
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    Registry.setValue("jupyter.managed.server.kind", "run_conf")
    val root = Files.createTempDirectory("jupyter-run-configuration")
    val project = ProjectImpl(root.toFile(), ApplicationManager.getApplication().plugin)
    val port = ServerSocket(0).use { it.localPort }
    val configuration = JupyterServerRunConfigurationType.factory().createTemplateConfiguration(project) as JupyterServerRunConfiguration
    // The path form of the options: Debian's jupyter rather than an interpreter.
    (configuration.jupyterOptions as PythonJupyterServerRunConfigurationOptions).useSdk = false
    configuration.jupyterOptions.jupyterAbsolutePath = "/usr/bin/jupyter"
    configuration.jupyterOptions.commandLineArguments =
      "--no-browser --allow-root --ip=127.0.0.1 --port=$port --NotebookApp.port_retries=0 --NotebookApp.token=t0k --notebook-dir=$root"

    val environment = ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), JupyterServerRunner(), configuration, project)
    val handler = configuration.getState(environment.executor, environment).execute(environment.executor, environment.runner)!!.processHandler
    val found = CompletableFuture<JupyterNotebookProcessHandler.ConnectionPatternMatchResult>()
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        event.text.lineSequence().firstNotNullOfOrNull { JupyterNotebookProcessHandler.findConnectionPattern(it.trim()) }?.let(found::complete)
      }
    })
    handler.startNotify()
    try {
      // The server prints its token masked ("?token=..."), so the address comes without it.
      val address = found.get(60, TimeUnit.SECONDS)
      assertEquals(listOf("http", "127.0.0.1", port.toString(), null), listOf(address.protocol, address.host, address.port.toString(), address.token))
    }
    finally {
      handler.destroyProcess()
      handler.waitFor(10_000)
    }
  }
}
