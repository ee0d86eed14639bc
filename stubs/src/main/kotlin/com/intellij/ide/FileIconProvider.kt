// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

/** An extension (`fileIconProvider`) that gives a file's icon in the project view and editor tabs; null leaves it to others. */
interface FileIconProvider {
  fun getIcon(file: VirtualFile, flags: Int, project: Project?): Icon?
}
