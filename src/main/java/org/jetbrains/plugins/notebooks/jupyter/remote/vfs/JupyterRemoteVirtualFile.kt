package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/** A file on a remote Jupyter server. */
abstract class JupyterRemoteVirtualFile : VirtualFile() {
  abstract val remotePath: JupyterRemotePath
}
