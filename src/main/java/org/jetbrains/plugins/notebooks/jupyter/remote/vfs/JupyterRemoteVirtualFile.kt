package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.vfs.VirtualFile

/** A file on a remote Jupyter server. */
abstract class JupyterRemoteVirtualFile : VirtualFile()
