/*
 * Sets a project view node's location string when its file's path has a running server in the
 * mapper. The string comes from a bundle message built from the server URI in ASCII form and the
 * file's path. Nodes without a project, virtual file or NIO path, and paths without a server, are
 * left unchanged.
 */
package com.intellij.pycharm.ds.jupyter.connections.management

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.pycharm.ds.jupyter.JupyterDSBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper

internal class JupyterServerProjectViewNodeDecorator : ProjectViewNodeDecorator {
  override fun decorate(node: ProjectViewNode<*>, data: PresentationData?) {
    val project = node.project ?: return
    val virtualFile = node.virtualFile ?: return
    // File systems that cannot map the file to a NIO path return null, and the node is not
    // decorated.
    val path = virtualFile.fileSystem.getNioPath(virtualFile) ?: return
    val connectionParameters = JupyterRunningServersDirectoryMapper.instance(project).serversByDirectory[path]

    if (connectionParameters != null) {
      // When data is null, nothing is set.
      data?.locationString = JupyterDSBundle.message("Jupyter.local.server.location.string",
                                                     connectionParameters.uri.toASCIIString(),
                                                     virtualFile.path)
    }
  }
}
