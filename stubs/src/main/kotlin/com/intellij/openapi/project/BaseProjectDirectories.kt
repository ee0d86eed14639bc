// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

/** The folders that a project's files lie in: the stand-in's project has its own folder. */
object BaseProjectDirectories {
  @JvmStatic
  fun getBaseDirectories(project: Project?): Set<VirtualFile> =
    setOfNotNull(project?.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) })
}
