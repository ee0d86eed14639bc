/*
 * Holds the loader's shared state: cached children per remote path, paths whose load failed, paths
 * being loaded now, and one invoker per authority. These are plain mutable collections with no
 * locking of their own, so callers must coordinate access.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.util.concurrency.Invoker
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.ContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

class JupyterRemoteNodeAsyncChildrenLoaderCriticalSectionClosure {
  val loadedChildrenCache = mutableMapOf<JupyterRemotePath, MutableCollection<ContentsApiModel>>()

  val nodesFailedToLoad = mutableSetOf<JupyterRemotePath>()

  val currentlyLoadingNodes = mutableSetOf<JupyterRemotePath>()

  val workersByAuthority: MutableMap<String, Invoker> = mutableMapOf()
}
