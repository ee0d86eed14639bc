/*
 * Walks a queue of remote Jupyter paths, asks the server's contents API for each path's model, and
 * decides which files and directories changed since they were last loaded. Leaf files whose server
 * modification time is newer than the cached timestamp are reloaded through the remote file
 * system, optionally after a yes/no dialog whose answer can be remembered. Directories queue their
 * children and are compared against the cached child list. When the queue is empty, or a
 * remembered "no" stops the loop, each visited directory gets a change event and one notification
 * reports the count. Calls to launch block their thread, both for the dialog and for each reload.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DoNotAskOption
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Computable
import com.intellij.util.ui.UIUtil
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteNotifier
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.ContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.RemoteTimeStampCache
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterVFileEvent
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.suggestRemovingConnection

class ReloadSession(
  private val project: Project,
  nodesToReload: Collection<JupyterRemoteNode>,
) {
  /**
   * Seeded with the given nodes' paths; directories append their children at the back, so
   * traversal is breadth-first.
   */
  private val deque = ArrayDeque<JupyterRemotePath>()

  /**
   * Set to false once the user ticks the "remember my choice" checkbox; later files then skip the
   * dialog.
   */
  internal var askUser = true
  private var userAnswer: Boolean? = null

  init {
    nodesToReload.forEach {
      deque.add(it.remotePath)
    }
  }
  // The stored answer is only kept once the user asked not to be asked again
  private fun isCancelledByUser() = !askUser && userAnswer == false

  private class ReloadResult {
    var numberOfUpdatedFiles: Int = 0
    val reloadedPaths = ArrayList<JupyterRemotePath>()
    val allFilesAreUpToDate: Boolean get() = numberOfUpdatedFiles == 0
  }

  fun launch() {
    val reloadResult = ReloadResult()
    // The loop stops early only when a remembered answer was "no"; a plain "no" skips just that
    // one file.
    while (!isCancelledByUser() && deque.isNotEmpty()) {
      val remotePath = deque.removeFirst()
      // Paths that the virtual file system does not know are skipped silently.
      val vFile = JupyterRemoteFileSystem.getInstance().findFileByPath(remotePath) ?: continue
      // Any failure, including the rethrow below when no connection settings exist, becomes a null
      // model, so that path is simply skipped.
      val model = runCatching {
        try {
          val fileContentsApi = remotePath.fileContentsApi
          fileContentsApi?.getFileNode(remotePath.jupyterPath, vFile.isDirectory, ContentsApiModel::class.java)
        }
        catch (e: IOException) {
          // With known settings, the user is offered removal of the connection and the error is
          // logged instead of propagated.
          val anyConnectionSettingsForAuthority = getAnyConnectionSettingsForAuthority(remotePath.authority) ?: throw e
          suggestRemovingConnection(anyConnectionSettingsForAuthority, false)
          LOG.warn("Unexpected exception for ${getAnyConnectionSettingsForAuthority(remotePath.authority)}", e)
          null
        }
      }.getOrNull()
      when (model) {
        is LeafContentsApiModel -> {
          if (isReloadNeeded(model, remotePath)) {
            reloadResult.numberOfUpdatedFiles++
            reloadRemoteFile(vFile)
          }
        }
        is DirectoryModel -> {
          // Only children already resolvable in the virtual file system are queued for a later
          // pass.
          model.content?.asSequence()
            ?.map { remotePath.resolve(it.name) }
            ?.mapNotNull(JupyterRemoteFileSystem.getInstance()::findFileByPath)
            ?.forEach { deque.add(it.remotePath) }

          val cachedFileNames = JupyterRemoteNodeAsyncChildrenLoader.getInstance(project).getCachedChildren(remotePath)?.map { it.name }?.toSet()
          if (cachedFileNames != null) {
            val actualRemoteFileNames = model.content?.map { it.name }?.toSet() ?: emptySet()
            // Example: cached {a,b,c} and remote {b,c,d} give intersection 2, so one file was
            // added.
            val intersectionSize = actualRemoteFileNames.intersect(cachedFileNames).size
            val numberOfAddedFiles = actualRemoteFileNames.size - intersectionSize

            // Deleted names count only if the path no longer resolves or is a directory; with a
            // resolving file "a", the total above stays 1.
            val deletedPaths = cachedFileNames.minus(actualRemoteFileNames).map { remotePath.resolve(it) }
            val numberOfDeletedFiles = deletedPaths.count {
              val deletedFile = JupyterRemoteFileSystem.getInstance().findFileByPath(it)
              deletedFile == null || deletedFile.isDirectory
            }
            reloadResult.numberOfUpdatedFiles += numberOfAddedFiles + numberOfDeletedFiles
          }
          // Recorded even without cached children, so a change event still fires for this
          // directory.
          reloadResult.reloadedPaths.add(remotePath)
        }
        null -> Unit
      }
    }

    postReload(reloadResult)
  }

  private fun postReload(reloadResult: ReloadResult) {
    reloadResult.reloadedPaths.forEach {
      val event = JupyterVFileEvent.DirectoryContentChanged(it)
      ApplicationManager.getApplication().messageBus.syncPublisher(JupyterVFileEvent.TOPIC).invoke(event)
    }
    // allFilesAreUpToDate is true exactly when the count is zero, so the second branch runs
    // whenever the first does not.
    if (reloadResult.numberOfUpdatedFiles > 0) {
      notify(JupyterRemoteBundle.message("Jupyter.remote.reload.file.from.server.number.of.files.reloaded", reloadResult.numberOfUpdatedFiles))
    } else if (reloadResult.allFilesAreUpToDate) {
      notify(JupyterRemoteBundle.message("Jupyter.remote.reload.file.from.server.all.files.are.up.to.date"))
    }
  }

  private fun notify(@Nls message: String) {
    JupyterRemoteNotifier.notifyInfo(project, message)
  }

  /**
   * Public, so it may also be used outside launch; the dialog runs on the UI thread while the
   * caller waits.
   */
  fun reloadRemoteFile(file: JupyterRemoteVirtualFile) {
    if (askUser) {
      val answer = UIUtil.invokeAndWaitIfNeeded(Computable {
        MessageDialogBuilder.yesNo(
          JupyterRemoteBundle.message("Jupyter.remote.reload.file.from.server.dialog.title"),
          JupyterRemoteBundle.message("Jupyter.remote.reload.file.from.server.dialog.question", file.remotePath)
        )
          .icon(Messages.getWarningIcon())
          .doNotAsk(object : DoNotAskOption.Adapter() {
            override fun rememberChoice(isSelected: Boolean, exitCode: Int) {
              if (isSelected) {
                askUser = false
              }
            }

            override fun getDoNotShowMessage(): String {
              return JupyterRemoteBundle.message("Jupyter.remote.reload.file.from.server.dialog.checkbox.remember.my.choice")
            }
          })
          .ask(project)
      })
      // The answer is kept only when the checkbox was ticked, which is what isCancelledByUser
      // relies on.
      if (!askUser) {
        userAnswer = answer
      }
      if (!answer) {
        return
      }
    }
    // Blocks the current thread until the reload on the IO dispatcher finishes.
    runBlocking(Dispatchers.IO) {
      JupyterRemoteFileSystem.getInstance().reloadRemoteFile(file)
    }
  }

  private fun isReloadNeeded(contentApiModel: LeafContentsApiModel, remotePath: JupyterRemotePath): Boolean {
    // Without a server modification time the file is never reloaded. With no cached timestamp it
    // always is. Example: server 2000 ms against cached 1500 ms reloads, while equal times do not.
    val serverMTime = contentApiModel.lastModified?.toInstant()?.toEpochMilli() ?: return false
    RemoteTimeStampCache.getInstance().getTimeStampForPath(remotePath.fullPath)?.let {
      return serverMTime > it
    }
    return true
  }

  companion object {
    private val LOG = Logger.getInstance(ReloadSession::class.java)
  }
}
