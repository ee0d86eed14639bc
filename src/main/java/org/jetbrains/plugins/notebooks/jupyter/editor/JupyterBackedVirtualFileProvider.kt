/*
 * Maps a file to the file stored under NOTEBOOK_VIRTUAL_FILE_KEY in its user data, or to null when
 * that key is unset.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.notebook.editor.BackedVirtualFileProvider
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.NOTEBOOK_VIRTUAL_FILE_KEY

internal class JupyterBackedVirtualFileProvider : BackedVirtualFileProvider {
  override fun getReplacedVirtualFile(originalFile: VirtualFile): VirtualFile? {
    return originalFile.getUserData(NOTEBOOK_VIRTUAL_FILE_KEY)?.file
  }
}
