/*
 * Tests the project view's tree of remote Jupyter servers and the commands run on its nodes. setUp
 * starts two test servers with files, makes a project with a local folder, opens it, and registers
 * both servers for it with token authentication. tree() renders the view as indented text once
 * loading ends. select() picks nodes by label and returns the view's data. perform() runs an
 * action by id on the event thread with scripted dialog answers. tearDown resets the answer and
 * closes both servers.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.ui.tree.AsyncTreeModel
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterRemoteServersSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemoteLocalRootManager
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import com.intellij.openapi.actionSystem.AnActionEvent
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The remote servers' tree of the project view and its commands, on two servers of their own. */
class JupyterRemoteTreeTest {
  private lateinit var first: JupyterTestServer
  private lateinit var second: JupyterTestServer
  private lateinit var project: Project
  private lateinit var local: Path

  @BeforeTest
  fun setUp() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    // Each test gets a new temporary directory as the remote local root.
    JupyterRemoteLocalRootManager.updateLocalRoot(Files.createTempDirectory("remote-root"))
    first = JupyterTestServer()
    second = JupyterTestServer()
    // The first server gets work/notes.txt and readme.txt and the second an empty inbox; the tests
    // look for these names.
    Files.createDirectories(first.root.resolve("work"))
    Files.writeString(first.root.resolve("work/notes.txt"), "first line\n")
    Files.writeString(first.root.resolve("readme.txt"), "hello\n")
    Files.createDirectories(second.root.resolve("inbox"))
    val folder = Files.createTempDirectory("remote-tree-project")
    local = Files.createDirectories(folder.resolve("local"))
    Files.writeString(local.resolve("data.txt"), "local text\n")
    project = ProjectImpl(folder.toFile(), plugin)
    // The project must be among the open projects for the project view and the actions to find it.
    ProjectManager.getInstance().openProjects = arrayOf(project)
    for (server in listOf(first, second)) {
      JupyterConnectionParametersSettings.getInstance(project)
        .addRemoteServer(ConfiguredServerJupyterModuleConnectionSettings(server.uri, JupyterNotebookAuthHandler(server.token)))
    }
  }

  @AfterTest
  fun tearDown() {
    // A leftover answer would otherwise reply to a dialog in the next test.
    DialogWrapper.answer = "Cancel"
    first.close()
    second.close()
  }

  private val model get() = ProjectView.getInstance(project).currentProjectViewPane!!.tree.model as AsyncTreeModel

  /** The project view as the user sees it once the servers' folders have loaded: one line a node, indented. */
  private fun tree(until: (String) -> Boolean = { true }): String {
    // Polls up to 100 times at 200 ms, about 20 s. Each round invalidates the async model and
    // renders the tree with labels cut at " [". It returns once no node says "loading..." and
    // until() holds, and otherwise gives back the last text for the assertions.
    var text = ""
    repeat(100) {
      model.invalidate()
      fun lines(node: DefaultMutableTreeNode, depth: Int): List<String> =
        listOf("  ".repeat(depth) + node.userObject.toString().substringBefore(" [")) + node.children().toList().flatMap { lines(it as DefaultMutableTreeNode, depth + 1) }
      text = lines(model.root as DefaultMutableTreeNode, 0).joinToString("\n")
      if (!text.contains("loading...") && until(text)) return text
      Thread.sleep(200)
    }
    return text
  }

  private val pane get() = ProjectView.getInstance(project).currentProjectViewPane!!

  /** Selects the nodes of these names (the first of each name) in the project view, and gives its data there. */
  private fun select(vararg names: String): DataContext {
    // Waits until every name is shown, so the search below does not miss nodes that are still
    // loading.
    tree { text -> names.all { text.contains(it) } }
    // Depth-first and parent before children, so the first node with that label wins; the !! below
    // fails when a name is absent.
    fun find(node: DefaultMutableTreeNode, name: String): DefaultMutableTreeNode? =
      node.takeIf { it.userObject.toString().substringBefore(" [") == name }
      ?: node.children().toList().firstNotNullOfOrNull { find(it as DefaultMutableTreeNode, name) }
    pane.tree.selectionPaths = names.map { TreePath(find(model.root as DefaultMutableTreeNode, it)!!.path) }.toTypedArray()
    // The context asks the pane's component for data each time a key is requested, so it reflects
    // the selection at that moment.
    return DataContext { id -> (pane.component as DataProvider).getData(id) }
  }

  /** Invokes the command as the user does where [context] is: it must be enabled there. */
  private fun perform(actionId: String, context: DataContext, answers: String = "Cancel") {
    // One answer, or a chain for consecutive dialogs such as "OK then Skip" in the overwrite test.
    DialogWrapper.answer = answers
    val action = ActionManager.getInstance().getAction(actionId)!!
    val event = AnActionEvent(project, context)
    // On the event thread, after what is posted there (the modules of new servers)
    java.awt.EventQueue.invokeAndWait {
      action.update(event)
      if (event.presentation.isEnabledAndVisible) action.actionPerformed(event)
    }
    assertTrue(event.presentation.isEnabledAndVisible, "$actionId is disabled")
  }

  private fun waitFor(condition: () -> Boolean) {
    // Returns after about 10 s even if the condition never holds; callers assert afterwards.
    repeat(100) { if (!condition()) Thread.sleep(100) }
  }

  /**
   * The first server's node is labeled by host and port, and select() uses this label to pick it.
   */
  private val firstAuthority get() = "127.0.0.1:${first.port}"

  @Test
  fun `the project view shows each configured server with its folders and files`() {
    val text = tree { it.contains("notes.txt") && it.contains("inbox") }
    // server.log sits in the first server's root beside the files written in setUp.
    assertTrue(text.contains("$firstAuthority\n    work\n      notes.txt\n    readme.txt\n    server.log"), text)
    assertTrue(text.contains("127.0.0.1:${second.port}\n    inbox"), text)
    assertTrue(text.contains("  local\n    data.txt"), text)
  }

  @Test
  fun `a local file is pasted into a remote folder`() {
    perform("\$Copy", select("data.txt"))
    // "OK" confirms the paste dialog, and the copy lands in the selected remote folder.
    perform("\$Paste", select("work"), "OK")
    assertEquals("local text\n", Files.readString(first.root.resolve("work/data.txt")))
  }

  @Test
  fun `a remote file is pasted into a local folder and into another server's folder`() {
    perform("\$Copy", select("readme.txt"))
    perform("\$Paste", select("local"), "OK")
    assertEquals("hello\n", Files.readString(local.resolve("readme.txt")))
    perform("\$Paste", select("inbox"), "OK")
    assertEquals("hello\n", Files.readString(second.root.resolve("inbox/readme.txt")))
  }

  @Test
  fun `pasting over an existing name asks whether to overwrite`() {
    Files.writeString(first.root.resolve("work/data.txt"), "old\n")
    perform("\$Copy", select("data.txt"))
    // The first paste keeps the old content with Skip; the second replaces it with Overwrite.
    perform("\$Paste", select("work"), "OK then Skip")
    assertEquals("old\n", Files.readString(first.root.resolve("work/data.txt")))
    perform("\$Paste", select("work"), "OK then Overwrite")
    assertEquals("local text\n", Files.readString(first.root.resolve("work/data.txt")))
  }

  @Test
  fun `a remote file is deleted after the user confirms`() {
    perform("\$Delete", select("notes.txt"), "Yes")
    // Deletion on the server is polled, then the tree is awaited until the node is gone.
    waitFor { !Files.exists(first.root.resolve("work/notes.txt")) }
    assertFalse(Files.exists(first.root.resolve("work/notes.txt")))
    assertFalse(tree { !it.contains("notes.txt") }.contains("notes.txt"))
  }

  @Test
  fun `a remote file is renamed in the rename dialog`() {
    // Fills the rename dialog's field, keyed by its prompt, and is cleared in finally so later
    // dialogs get no text.
    DialogWrapper.fills = listOf("Rename 'notes.txt' to:" to "renamed.txt")
    try {
      perform("RenameElement", select("notes.txt"), "Rename")
    }
    finally {
      DialogWrapper.fills = emptyList()
    }
    assertEquals("first line\n", Files.readString(first.root.resolve("work/renamed.txt")))
    val text = tree { it.contains("renamed.txt") && !it.contains("notes.txt") }
    assertTrue(text.contains("    work\n      renamed.txt\n    readme.txt"), text)
  }

  @Test
  fun `a file changed on the server is reloaded into its local copy`() {
    val path = JupyterRemotePath(firstAuthority, "readme.txt")
    val file = kotlinx.coroutines.runBlocking { JupyterRemoteFileSystem.getInstance().openAsVirtualFile(path) }
    // Waits over a second so the server-side change carries a later modification time than the
    // opened copy.
    Thread.sleep(1100)
    Files.writeString(first.root.resolve("readme.txt"), "changed on the server\n")
    // The reload is confirmed with "Yes"; the new content then arrives in the same virtual file,
    // which is polled.
    perform("ReloadFileFromServerAction", select("readme.txt"), "Yes")
    waitFor { String(file.contentsToByteArray()).startsWith("changed") }
    assertEquals("changed on the server\n", String(file.contentsToByteArray()))
  }

  @Test
  fun `reconnecting drops the server and adds it again, and keeps the modules that use it`() {
    val settings = JupyterConnectionParametersSettings.getInstance(project)
    val module = ModuleManager.getInstance(project).newModule("${project.basePath}/m.iml", "PYTHON_MODULE")
    // Binds a new module to the first server's settings, so the test can check that reconnecting
    // keeps the binding.
    settings.setConnectionParametersForModule(module, settings.getConnectionSettingsForAuthority(firstAuthority)!!)
    val events = ArrayList<Set<String>>()
    ApplicationManager.getApplication().messageBus.connect().subscribe(JupyterConnectionParametersSettings.REMOTE_SERVERS_TOPIC,
                                                                        JupyterRemoteServersSettingsListener { _, new -> events += new.keys })
    perform("ReconnectToRemoteJupyterAction", select(firstAuthority))
    // Two events: first the server is dropped, leaving only the second, then it is added back.
    assertEquals(listOf(setOf("127.0.0.1:${second.port}"), setOf("127.0.0.1:${second.port}", firstAuthority)), events)
    // After the reconnect the module is still bound to the first server's settings.
    assertEquals(settings.getConnectionSettingsForAuthority(firstAuthority), settings.getSpecifiedConnectionParametersForModule(module))
  }
}
