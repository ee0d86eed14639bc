// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Selects a file in a pane of the Project view: printed, as the stand-in has no Project view. */
object ProjectViewSelectInTarget {
  @JvmStatic
  fun select(project: Project, toSelect: Any?, viewId: String, subviewId: String?, virtualFile: VirtualFile?, requestFocus: Boolean) {
    println("Project view (): selected ${virtualFile?.path}")
  }
}
