/*
 * Builds the remote file system on the file contents API strategy and keeps its local copies under
 * the managed local root. It drops cached state when that root or the configured servers change,
 * and runs its operations on the write thread.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.openapi.application.AppUIExecutor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.coroutineDispatchingContext
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterRemoteServersSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemoteLocalRootManager

class JupyterRemoteFileSystemImpl
  : JupyterRemoteFileSystem(strategy = FileContentsApiJupyterRemoteFileStrategy) {

  init {
    // Registered files point into the old local root, so they are forgotten whenever the root
    // changes.
    JupyterRemoteLocalRootManager.onLocalRootChange { forgetRegisteredFiles() }
    // Only authorities that were removed from the server settings are forgotten. Servers that
    // remain or are newly added are left alone.
    ApplicationManager.getApplication().messageBus.connect().subscribe(
      JupyterConnectionParametersSettings.REMOTE_SERVERS_TOPIC,
      JupyterRemoteServersSettingsListener { oldSettings, newSettings ->
        oldSettings.keys.filter { it !in newSettings }.forEach {
          forgetAuthority(it)
        }
      }
    )
  }

  // The root is resolved on each access, so "files" and "tmp" follow a root change without being
  // reassigned.
  override val localFileRoot: Path
    get() = JupyterRemoteLocalRootManager.localRoot.resolve("files")

  override val temporaryDirectory: Path
    get() = JupyterRemoteLocalRootManager.localRoot.resolve("tmp")

  override fun myDispatchingContext(): CoroutineContext =
    AppUIExecutor.onWriteThread().coroutineDispatchingContext()
}
