/*
 * Shows a remote Jupyter server authority as a project-view tree node whose look and children
 * depend on whether the server answers. The node starts in UNKNOWN, and the first getChildren call
 * returns a loading placeholder while a background ping runs. The ping stores REACHABLE or
 * UNREACHABLE and invalidates this path, so the tree asks again. A reachable server then lists its
 * children through the composite superclass. An unreachable server becomes an empty leaf with a
 * gray note.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.ide.util.treeView.PresentableNodeDescriptor
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes

import icons.PythonJupyterIcons

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.toConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRestClient
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

class JupyterRemoteAuthorityNode(
  project: Project,
  remotePath: JupyterRemotePath,
  settings: ViewSettings?
) : JupyterRemoteCompositeNode(project, remotePath, settings) {

  override val isAuthorityNode: Boolean = true

  /**
   * The state is written from the IO coroutine in checkReachability and read by update,
   * getChildren and isAlwaysLeaf. No shown code sets it back to UNKNOWN, so the ping only starts
   * while the state is still UNKNOWN.
   */
  private var reachabilityState: RemoteJupyterReachabilityStates = RemoteJupyterReachabilityStates.UNKNOWN

  private enum class RemoteJupyterReachabilityStates {
    REACHABLE,
    UNREACHABLE,
    UNKNOWN
  }

  fun isReachable(): Boolean {
    return reachabilityState == RemoteJupyterReachabilityStates.REACHABLE
  }

  override fun update(presentation: PresentationData) {
    when (reachabilityState) {
      RemoteJupyterReachabilityStates.UNKNOWN -> setUiForServerWithUnknownReachability(presentation)
      RemoteJupyterReachabilityStates.REACHABLE -> setUiForReachableServer(presentation)
      RemoteJupyterReachabilityStates.UNREACHABLE -> setUiForUnreachableServer(presentation)
    }
  }

  /**
   * The check runs on the IO dispatcher in the project's notebook coroutine scope. If no settings
   * exist for the authority, the !! throws inside the coroutine and the state stays UNKNOWN.
   */
  private fun checkReachability() {
    NotebookDisposable.forProject(project).launch(Dispatchers.IO) {
      val connectionsParams = JupyterConnectionParametersSettings.getInstance(project).getConnectionSettingsForAuthority(remotePath.authority)
      // The use block closes the HTTP session after the ping, whether the ping returns or throws.
      val reachable = HttpSession.create(connectionsParams!!.toConnectionParameters()).use {
        JupyterRestClient(it).pingAsync()
      }
      reachabilityState = when (reachable) {
        true -> RemoteJupyterReachabilityStates.REACHABLE
        false -> RemoteJupyterReachabilityStates.UNREACHABLE
      }
      // This marks the path as stale so the node is evaluated again with the new state, replacing
      // the loading placeholder.
      JupyterRemoteNodeAsyncChildrenLoader.getInstance(project).invalidatePath(remotePath)
    }
  }

  private fun setUiForServerWithUnknownReachability(presentation: PresentationData) {
    // The node's value must be a String, or the cast throws ClassCastException.
    presentation.presentableText = this.value as String
    presentation.setIcon(PythonJupyterIcons.ToolWindowJupyter)
  }

  private fun setUiForReachableServer(presentation: PresentationData) {
    presentation.presentableText = this.value as String
    presentation.setIcon(PythonJupyterIcons.StatusBarJupyter)
  }

  private fun setUiForUnreachableServer(presentation: PresentationData) {
    // Unlike the other states, the text is built from fragments: the name, a space, then a gray
    // "unreachable" note.
    presentation.addText(this.value as String, SimpleTextAttributes.REGULAR_ATTRIBUTES)
    presentation.addText(" ", SimpleTextAttributes.REGULAR_ATTRIBUTES)
    presentation.addText(PresentableNodeDescriptor.ColoredFragment(
      JupyterRemoteBundle.message("Jupyter.remote.server.is.unreachable"),
      SimpleTextAttributes.GRAY_ATTRIBUTES))
    presentation.setIcon(PythonJupyterIcons.ToolWindowJupyter)
  }

  override fun getChildren(): List<AbstractTreeNode<*>> {
    return when (reachabilityState) {
      RemoteJupyterReachabilityStates.UNKNOWN -> {
        checkReachability()
        listOf(JupyterRemoteLoadingNode(project, remotePath, settings))
      }
      RemoteJupyterReachabilityStates.REACHABLE -> super.getChildren()
      RemoteJupyterReachabilityStates.UNREACHABLE -> EMPTY_LIST
    }
  }

  /**
   * Only an unreachable server is a leaf, so only that node is drawn without an expand arrow.
   */
  override fun isAlwaysLeaf(): Boolean {
    return (reachabilityState == RemoteJupyterReachabilityStates.UNREACHABLE)
  }

  private companion object {
    /**
     * One shared empty list is returned for every unreachable node.
     */
    val EMPTY_LIST: List<AbstractTreeNode<*>> = emptyList()
  }
}
