package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionImpl
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DumpCellRequest
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DumpCellRequestArguments
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DumpCellResponse
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ScopesResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StackTraceResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ThreadEventImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.VariablesResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterRemoteDebugTest {
  @Test
  fun `a breakpoint in a cell stops the kernel there, the frame's locals are read and a step moves on`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    JupyterTestServer().use { server ->
      val project = ProjectImpl(Files.createTempDirectory("debug-project").toFile(), ApplicationManager.getApplication().plugin)
      val jupyterServer = JupyterServers.getInstance().getServer(
        JupyterConnectionParameters(JupyterConnectionParameters.Location.Direct(server.uri), authHandler = JupyterNotebookAuthHandler(server.token)))
      val data = jupyterServer.client.createSession(project, "python3", "d.ipynb")
      val session = JupyterNotebookSessionImpl(project, null, jupyterServer, "python3", data.kernelId, data.sessionId, data.path) {
        object : JupyterKernelToFrontEndApi {
          override fun sendMessageToSink(message: JupyterMessage) {}
        }
      }
      // The first line waits, so that the stop comes after the threads request that waits for it, as the adapter sends it.
      val code = "import time; a = 1; time.sleep(1)\nb = [1, 2]\nc = a + len(b)\n"
      var seq = 1
      runBlocking {
        withTimeout(60_000) {
          session.initializeRequest(seq++, "test", "Test", "test")
          session.attach(seq++)
          val dump = jackson.convertValue(DumpCellRequest(seq++, DumpCellRequestArguments(code)), ObjectNode::class.java)
          val path = jackson.convertValue(session.kernelClient.dumpCell(dump, session.sessionId).messageContent, DumpCellResponse::class.java).body.sourcePath
          session.execute("import debugpy\ndebugpy.debug_this_thread()", {}, emptyList(), true)
          session.setBreakpoints(seq++, path, listOf(2))
          session.configurationDone(seq++)
          session.execute(code, {}, emptyList(), false)
          val stop = jackson.convertValue(session.threads(seq++).messageContent, ThreadEventImpl::class.java).body
          assertEquals("breakpoint", stop.reason)
          val frame = jackson.convertValue(session.stackTrace(seq++, stop.threadId).messageContent, StackTraceResponseImpl::class.java).body.stackFrames.first()
          assertEquals(2, frame.line)
          val scope = jackson.convertValue(session.scopes(seq++, frame.id).messageContent, ScopesResponseImpl::class.java).body.scopes.first()
          val locals = jackson.convertValue(session.variables(seq++, scope.variablesReference).messageContent, VariablesResponseImpl::class.java).body.variables
          assertEquals("a = 1 (int)", locals.filter { it.name == "a" }.joinToString { "${it.name} = ${it.value} (${it.type})" })
          val step = jackson.convertValue(session.next(seq++, stop.threadId).messageContent, ThreadEventImpl::class.java).body
          assertEquals("step", step.reason)
          assertEquals(3, jackson.convertValue(session.stackTrace(seq++, stop.threadId).messageContent, StackTraceResponseImpl::class.java).body.stackFrames.first().line)
        }
      }
      session.deleteSession()
    }
  }
}
