/*
 * Repaints directories in the IDE whose running-Jupyter-server status changed. The nested listener
 * receives the old and new sets of server directories and keeps only the paths found in exactly
 * one set. It hands them to the project service, which resolves each path to a virtual file and
 * fires an appearance-change event on the EDT so that file's presentation is recomputed.
 */
package com.intellij.pycharm.ds.jupyter.connections.management

import com.intellij.ide.ui.VirtualFileAppearanceListener
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper

@Service(Service.Level.PROJECT)
class JupyterRunningServerIconsManager(private val project: Project) {

  private class OwnListener(private val project: Project) : JupyterRunningServersDirectoryMapper.Listener {
    // Only directories that gained or lost a running server need to be repainted.
    override fun connectionParametersByDirectoryChanged(old: Set<Path>, new: Set<Path>) {
      // Symmetric difference: old {A, B} and new {B, C} yield {A, C}, and B is not repainted.
      getInstance(project).refreshJupyterServerDirectoriesAppearance(old.union(new).minus(old.intersect(new)))
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterRunningServerIconsManager {
      return project.service()
    }
  }

  private fun refreshJupyterServerDirectoriesAppearance(paths: Set<Path>) {
    val coroutineScope = NotebookDisposable.forProject(project)

    paths.forEach {
      // Paths that no longer resolve to a virtual file are skipped silently.
      val vfile = VfsUtil.findFile(it, true) ?: return@forEach
      // One coroutine per file runs in the project scope from NotebookDisposable, because the
      // event must be fired on the EDT.
      coroutineScope.launch(Dispatchers.EDT) {
        VirtualFileAppearanceListener.fireVirtualFileAppearanceChanged(vfile)
      }
    }
  }
}
