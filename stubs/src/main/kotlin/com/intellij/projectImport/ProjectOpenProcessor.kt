// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.projectImport

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Opens a file or folder as a project (extension `projectOpenProcessor`). */
abstract class ProjectOpenProcessor {
  abstract fun getName(): String
  abstract fun canOpenProject(file: VirtualFile): Boolean
  open fun isProjectFile(file: VirtualFile): Boolean = canOpenProject(file)
  open fun askConfirmationForOpeningProject(file: VirtualFile, projectToClose: Project?): Int = 0
  abstract fun doOpenProject(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project?
}
