package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.util.messages.Topic
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/** A change of files on a Jupyter server that this client made or saw; views of the remote files follow them. */
sealed class JupyterVFileEvent {
  /**
   * The file the event is about. For DirectoryContentChanged, this is the folder.
   */
  abstract val path: JupyterRemotePath

  data class AuthorityCreated(val file: JupyterRemoteVirtualFile) : JupyterVFileEvent() {
    /**
     * Read from the file, so it follows a later rename.
     */
    override val path: JupyterRemotePath get() = file.remotePath
  }
  data class CreatedOnServer(override val path: JupyterRemotePath) : JupyterVFileEvent()
  data class DeletedOnServer(override val path: JupyterRemotePath) : JupyterVFileEvent()
  data class DirectoryContentChanged(override val path: JupyterRemotePath) : JupyterVFileEvent()

  /**
   * Subscribed through [TOPIC]. It runs on the publisher's thread.
   */
  fun interface Listener {
    operator fun invoke(event: JupyterVFileEvent)
  }

  companion object {
    @JvmField
    val TOPIC: Topic<Listener> = Topic.create("Jupyter remote file events", Listener::class.java)
  }
}
