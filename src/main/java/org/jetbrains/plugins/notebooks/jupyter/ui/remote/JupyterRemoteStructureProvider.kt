/*
 * Adds remote Jupyter server nodes to the project view and answers data requests, such as delete,
 * copy and paste, files and IDE view, for selections of those nodes. modify runs for each parent
 * the tree expands. When the tree model is asynchronous and the parent is the project root (not
 * marked to exclude servers) or a servers marker node, modify appends one node per configured
 * remote authority. It then drops directories backed by remote virtual files from the children.
 * Authority nodes come from a project-level cache, which the nested listener clears for removed
 * authorities before refreshing the view.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.IdeView
import com.intellij.ide.projectView.ProjectView
import com.intellij.ide.projectView.TreeStructureProvider
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.IdeViewForProjectViewPane
import com.intellij.ide.projectView.impl.nodes.ProjectViewProjectNode
import com.intellij.ide.util.DirectoryChooserUtil
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceIfCreated
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.file.PsiDirectoryFactory
import com.intellij.ui.tree.AsyncTreeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterRemoteServersSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.ui.JupyterServersNodeMarker
import org.jetbrains.plugins.notebooks.jupyter.ui.NoJupyterServersNodeMarker
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers.JupyterRemoteCopyPasteProvider
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers.JupyterRemoteDeleteProvider

class JupyterRemoteStructureProvider(val project: Project) : TreeStructureProvider, DumbAware {

  companion object {
    private val LOG = logger<JupyterRemoteStructureProvider>()
  }

  override fun modify(parent: AbstractTreeNode<*>,
                      children: MutableCollection<AbstractTreeNode<*>>,
                      settings: ViewSettings?): MutableCollection<AbstractTreeNode<*>> {
    val tree = ProjectView.getInstance(project).currentProjectViewPane?.tree
    val treeModel = tree?.model
    if (treeModel != null) {
      // With any other tree model the error is logged and no remote nodes are added, but the
      // filter below still runs.
      if (treeModel !is AsyncTreeModel) {
        LOG.error("The project view does not support asynchronous loading. " +
                  "Remote Jupyter servers won't be shown to avoid UI freezes.")
      }
      else if (parent is ProjectViewProjectNode && parent !is NoJupyterServersNodeMarker ||
               parent is JupyterServersNodeMarker) {
        // The authority directory is created on the IO dispatcher without waiting, so the node is
        // added to children before that directory exists.
        for ((authorityName, _) in JupyterConnectionParametersSettings.getInstance(project).connectionSettingsForRemoteAuthorities) {
          NotebookDisposable.forProject(project).launch(Dispatchers.IO) {
            JupyterRemoteFileSystem.getInstance().getOrCreateAuthorityDirectory(authorityName)
          }
          // Nodes come from a project service keyed by authority name, and MyListener tells that
          // service to forget authorities that are deleted.
          val node = project.service<JupyterRemoteAuthorityNodeCache>().getOrCreateAuthorityNode(authorityName, settings)
          children.add(node)
        }
      }
    }

    // Filtering applies to every parent, whichever branch was taken above, and it mutates and
    // returns the caller's collection.
    return filterOutJupyterServerModules(children)
  }

  /**
   * Modules set up to connect to a Jupyter server can get included in the virtual file content.
   * This is just an unnecessary duplicate of the server stuff already shown in Jupyter Servers node, let's hide it here.
   */
  private fun filterOutJupyterServerModules(children: MutableCollection<AbstractTreeNode<*>>): MutableCollection<AbstractTreeNode<*>> {
    // An explicit iterator allows entries to be removed in place while walking the collection.
    val iter = children.iterator()
    while (iter.hasNext()) {
      val nodeValue = iter.next().value
      if (nodeValue is PsiDirectory && nodeValue.virtualFile is JupyterRemoteVirtualFile) {
        iter.remove()
      }
    }
    return children
  }

  override fun getData(selected: Collection<AbstractTreeNode<*>>, dataId: String): Any? {
    // Delete is offered for a mixed selection if at least one remote node is present. Every other
    // key requires that all selected nodes are remote.
    val hasJupyterRemoteNodesSelected = selected.any { it is JupyterRemoteNode }
    val onlyJupyterRemoteNodesSelected = selected.all { it is JupyterRemoteNode }

    if (PlatformDataKeys.DELETE_ELEMENT_PROVIDER.`is`(dataId) && hasJupyterRemoteNodesSelected) {
      return JupyterRemoteDeleteProvider(project, selected)
    }
    // An empty selection passes this check because all() is true, so the keys below are still
    // answered, for example with an empty file array.
    if (!onlyJupyterRemoteNodesSelected) {
      return null
    }
    return when {
      // A file is returned only when exactly one node is selected, so two selected nodes give
      // null.
      PlatformDataKeys.VIRTUAL_FILE.`is`(dataId) -> {
        (selected.singleOrNull() as? JupyterRemoteNode)?.virtualFile
      }
      PlatformDataKeys.VIRTUAL_FILE_ARRAY.`is`(dataId) -> {
        selected.mapNotNull { (it as? JupyterRemoteNode)?.virtualFile }.toTypedArray()
      }
      LangDataKeys.IDE_VIEW.`is`(dataId) -> {
        getIdeView(selected)
      }
      // The single selected node itself serves as the navigatable.
      CommonDataKeys.NAVIGATABLE.`is`(dataId) -> {
        selected.singleOrNull()
      }
      // A new provider is built for each request, shared by copy, cut and paste alike.
      PlatformDataKeys.COPY_PROVIDER.`is`(dataId) || PlatformDataKeys.CUT_PROVIDER.`is`(dataId) ||
      PlatformDataKeys.PASTE_PROVIDER.`is`(dataId) -> {
        JupyterRemoteCopyPasteProvider()
      }
      else -> {
        null
      }
    }
  }

  /**
   * The IDE view takes its directories from the selection. Composite nodes give their own file,
   * while file and loading nodes give the file of their parent, cast to a composite node. Element
   * selection goes to the project view pane's own IdeView.
   */
  private fun getIdeView(selected: Collection<AbstractTreeNode<*>>): IdeView {
    // The pane of this provider's project is used.
    val projectViewPane = ProjectView.getInstance(project).currentProjectViewPane
    return object : IdeView {
      /**
       * The pane is read once when getIdeView runs, not at each selectElement call.
       */
      private val delegate = IdeViewForProjectViewPane { projectViewPane }
      override fun getDirectories(): Array<PsiDirectory> {
        val factory = PsiDirectoryFactory.getInstance(project)
        return selected.filterIsInstance<JupyterRemoteNode>().mapNotNull {
          when (it) {
            is JupyterRemoteCompositeNode -> it.virtualFile
            is JupyterRemoteFileNode, is JupyterRemoteLoadingNode -> (it.parent as JupyterRemoteCompositeNode).virtualFile
          }
        }.map {
          factory.createDirectory(it)
        }.toTypedArray()
      }

      override fun getOrChooseDirectory(): PsiDirectory? = DirectoryChooserUtil.getOrChooseDirectory(this)

      override fun selectElement(element: PsiElement?) {
        delegate.selectElement(element)
      }
    }
  }

  /**
   * Keeps the node cache and the project view in step with remote server settings.
   */
  class MyListener(val project: Project) : JupyterRemoteServersSettingsListener {
    override fun changed(oldSettings: Map<String, ConfiguredServerJupyterModuleConnectionSettings>,
                         newSettings: Map<String, ConfiguredServerJupyterModuleConnectionSettings>) {
      // Equal old and new maps cause neither cache changes nor a refresh.
      if (oldSettings != newSettings) {
        for (deletedAuthority in oldSettings.keys.subtract(newSettings.keys)) {
          // serviceIfCreated avoids creating the cache only to clear entries it cannot hold.
          project.serviceIfCreated<JupyterRemoteAuthorityNodeCache>()?.forgetAuthorityNode(deletedAuthority)
        }
        // The refresh always runs on the dispatch thread and is queued with invokeLater when the
        // change arrives from another thread.
        if (!ApplicationManager.getApplication().isDispatchThread) {
          ApplicationManager.getApplication().invokeLater {
            ProjectView.getInstance(project).refresh()
          }
        }
        else {
          ProjectView.getInstance(project).refresh()
        }
      }
    }
  }



}
