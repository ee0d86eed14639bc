/*
 * Works out the path string under which a notebook file is identified, letting registered
 * extensions answer first. calculateNotebookPath asks each extension in list order and keeps the
 * first non-null answer. If none answers, Default returns the file's path relative to a content
 * root of its module, or the bare file name.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/**
 * Intended to calculate relative path which is used as path to the notebook file.
 */
interface NotebookPathProvider {
  fun getNotebookPath(
    project: Project,
    file: VirtualFile,
    kernelName: String?
  ): String?

  object Default : NotebookPathProvider {
    override fun getNotebookPath(
      project: Project,
      file: VirtualFile,
      kernelName: String?,
    ): String {
      // The module lookup runs under a read action; a file outside every module gets just its
      // name.
      val module = runReadAction { ModuleUtilCore.findModuleForFile(file, project) }
                   ?: return file.name

      // Only content roots that strictly contain the file are kept, and the first one wins; for
      // root /p/src and file /p/src/a/n.ipynb the result is "a/n.ipynb".
      val moduleRelativePath = ProjectUtil.getRootManager(module).contentRoots
        .filter { contentRoot -> VfsUtilCore.isAncestor(contentRoot, file, true) }
        .map { contentRoot -> VfsUtilCore.getRelativeLocation(file, contentRoot) }
        .first()

      return moduleRelativePath ?: file.name
    }
  }

  companion object {
    val EP_NAME = ExtensionPointName.create<NotebookPathProvider>("org.jetbrains.plugins.notebooks.jupyter.connections.execution.notebookPathProvider")

    fun calculateNotebookPath(
      project: Project,
      file: VirtualFile,
      kernelName: String?,
    ): String {
      // Extension order decides precedence; Default is consulted only when every extension returns
      // null.
      return EP_NAME.extensionList.firstNotNullOfOrNull { it.getNotebookPath(project, file, kernelName) }
             ?: Default.getNotebookPath(project, file, kernelName)
    }
  }
}
