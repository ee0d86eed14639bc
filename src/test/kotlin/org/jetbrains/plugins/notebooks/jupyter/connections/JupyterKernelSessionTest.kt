package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionImpl
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.getProjectInterpreterKernelSpecs
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class JupyterKernelSessionTest {
  companion object {
    private lateinit var server: JupyterTestServer

    @JvmStatic
    @BeforeAll
    fun startServer() {
      ApplicationManager.setApplication(Application(PluginDescriptor(JupyterKernelSessionTest::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
      server = JupyterTestServer()
    }

    @JvmStatic
    @AfterAll
    fun stopServer() = server.close()
  }

  /**
   * A temp project of its own for each test instance.
   */
  private val project = ProjectImpl(Files.createTempDirectory("jupyter-project").toFile(), ApplicationManager.getApplication().plugin)

  /**
   * A direct connection to the test server that logs in with token.
   */
  private fun parameters(token: String) =
    JupyterConnectionParameters(JupyterConnectionParameters.Location.Direct(server.uri), authHandler = JupyterNotebookAuthHandler(token))

  /** A session of [path] on a new python3 kernel of [jupyterServer], with no editor behind it. */
  private fun newSession(jupyterServer: JupyterServer, path: String): JupyterNotebookSessionImpl {
    val data = jupyterServer.client.createSession(project, "python3", path)
    // The kernel, session and path are the ones the server's reply gives; messages sent to the
    // sink are dropped, so only the callbacks see outputs.
    return JupyterNotebookSessionImpl(project, null, jupyterServer, "python3", data.kernelId, data.sessionId, data.path) {
      object : JupyterKernelToFrontEndApi {
        override fun sendMessageToSink(message: JupyterMessage) {}
      }
    }
  }

  /** A callback that puts the outputs and execute replies it gets into [queue]. */
  private fun collectingInto(queue: LinkedBlockingQueue<JupyterMessage>) = object : JupyterExecutionCallbackAdapter() {
    override fun onUpdateOutput(message: JupyterMessage) = queue.put(message)
    override fun onExecuteReply(message: JupyterMessage) = queue.put(message)
  }

  @Test
  fun `code runs on the kernel of a new session, its output and reply come back, and the session ends`() {
    val jupyterServer = JupyterServers.getInstance().getServer(parameters(server.token))
    // The kernel specs must be loaded before the default one is read.
    jupyterServer.updateKernelSpecs()
    assertEquals("python3", jupyterServer.defaultKernelSpec?.name)
    // The kernels of the project's interpreter: those whose command starts with it (a path that the link resolves to
    // counts too); an unmanaged server has no relative kernel paths of its own.
    val interpreter = jupyterServer.defaultKernelSpec!!.argv!![0]
    assertEquals(listOf("python3"), jupyterServer.getProjectInterpreterKernelSpecs(interpreter).map { it.name })
    // An interpreter that no kernel's command starts with finds no kernel.
    assertEquals(emptyList(), jupyterServer.getProjectInterpreterKernelSpecs("/opt/another/python3"))
    val messages = LinkedBlockingQueue<JupyterMessage>()
    val callback = collectingInto(messages)
    val session = newSession(jupyterServer, "t.ipynb")
    session.execute("print(1+1)", {}, listOf(callback), silent = false)
    // The output comes on the iopub channel, possibly in several stream messages, and the reply on the shell channel,
    // in either order.
    val received = mutableListOf<JupyterMessage>()
    fun streamText() = received.filter { it.header.messageType.value == "stream" }.joinToString("") { it.messageContent?.get("text")?.asText().orEmpty() }
    // Reads until the reply has come and the text ends its line; a 30-second wait with nothing
    // ends the loop, and the asserts below report what was missing.
    while (received.none { it.header.messageType.value == "execute_reply" } || !streamText().endsWith("\n")) {
      received += messages.poll(30, TimeUnit.SECONDS) ?: break
    }
    assertEquals("2\n", streamText())
    // The first run on a new kernel gets count 1.
    assertEquals("ok 1", received.firstOrNull { it.header.messageType.value == "execute_reply" }?.messageContent?.let { it["status"].asText() + " " + it["execution_count"].asInt() })

    session.deleteSession()
    // The server lists no sessions afterwards, so every session made on this server must be
    // deleted by its test.
    assertEquals(emptyList(), jupyterServer.client.listSessions())
  }

  @Test
  fun `a kernel busy in an endless loop is interrupted, then restarted with its variables gone`() {
    val jupyterServer = JupyterServers.getInstance().getServer(parameters(server.token))
    jupyterServer.updateKernelSpecs()
    val replies = LinkedBlockingQueue<JupyterMessage>()
    val callback = collectingInto(replies)
    val session = newSession(jupyterServer, "loop.ipynb")
    session.execute("x = 21", {}, listOf(callback), silent = false)
    // x = 21 prints nothing, so the first message is its reply.
    assertEquals("ok", replies.poll(30, TimeUnit.SECONDS)?.messageContent?.get("status")?.asText())
    // The loop tells that it has started before the kernel is interrupted
    session.execute("print('looping', flush=True)\nwhile True: pass", {}, listOf(callback), silent = false)
    // Waiting for the printed line makes the interrupt reach the running loop rather than a
    // request still queued.
    assertEquals("stream", replies.poll(30, TimeUnit.SECONDS)?.header?.messageType?.value)
    session.kernelClient.interrupt()
    // The interrupt gives an error output and an error reply, in either order, so they are keyed
    // by type; a poll that times out gives null and ends the sequence early.
    val interrupted = generateSequence { replies.poll(30, TimeUnit.SECONDS) }.take(2).associateBy { it.header.messageType.value }
    assertEquals("KeyboardInterrupt", interrupted["error"]?.messageContent?.get("ename")?.asText())
    assertEquals("error", interrupted["execute_reply"]?.messageContent?.get("status")?.asText())

    // Restarting the kernel clears its variables, which the NameError below shows.
    session.kernelClient.restart()
    // As the restart action does, the next run goes through a new session of the notebook: the server opens its websocket
    // once the kernel's outputs reach it, while the old one may still miss the first outputs of the restarted kernel. The
    // server keeps the notebook's session, so its kernel is the restarted one.
    val restarted = newSession(jupyterServer, "loop.ipynb")
    // The same session id shows that the server kept the notebook's session.
    assertEquals(session.sessionId, restarted.sessionId)
    restarted.execute("x * 2", {}, listOf(callback), silent = false)
    val afterRestart = generateSequence { replies.poll(30, TimeUnit.SECONDS) }.take(2).associateBy { it.header.messageType.value }
    // x is gone with the old kernel.
    assertEquals("NameError", afterRestart["error"]?.messageContent?.get("ename")?.asText())
    // Leaves the server with no sessions for the other tests.
    restarted.deleteSession()
  }

  @Test
  fun `a wrong token is refused`() {
    val jupyterServer = JupyterServers.getInstance().getServer(parameters("wrong"))
    // The token is first checked on the first request; the message names the server's login
    // address.
    val error = assertFailsWith<JupyterLoginException> { jupyterServer.updateKernelSpecs() }
    assertEquals("Authentication at ${server.uri.resolve("/login")} failed", error.message)
  }
}
