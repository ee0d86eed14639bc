// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Settles, for some files, what saving does with trailing spaces and the final line break (extension trailingSpacesOptionsProvider). */
interface TrailingSpacesOptionsProvider {
  fun getOptions(project: Project, file: VirtualFile): Options?

  /** Each option, or null to leave it to the editor's settings. */
  interface Options {
    val stripTrailingSpaces: Boolean?
    val ensureNewLineAtEOF: Boolean?
    val removeTrailingBlankLines: Boolean?
    val changedLinesOnly: Boolean?
    val keepTrailingSpacesOnCaretLine: Boolean?
  }
}
