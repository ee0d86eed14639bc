// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notebook.editor

import com.intellij.openapi.vfs.VirtualFile

/** Gives the file that the editors show in place of a file (extension backedVirtualFileProvider). */
interface BackedVirtualFileProvider {
  fun getReplacedVirtualFile(originalFile: VirtualFile): VirtualFile?
}
