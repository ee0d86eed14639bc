/*
 * Translates VFS change batches into JupyterTrustManager calls, keyed by file path. Each event is
 * filtered to Jupyter files on the local file system. Creation and copy events coming from a
 * refresh are skipped, while a content change is treated as deletion only when it comes from a
 * refresh.
 */
package org.jetbrains.plugins.notebooks.jupyter.trust

import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent

import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

/**
 * Updates [JupyterTrustManager] when:
 *
 * - File is created (or copied)
 * - File is deleted (or "removed", under the hood it's actually content change)
 * - File is moved/renamed
 */
class JupyterFileListener(val project: Project) : BulkFileListener {
  override fun after(events: List<VFileEvent>) {
    // Lazy so the trust manager is fetched only if some event in the batch qualifies; NONE is
    // enough because the delegate is local to this call.
    val trustManager by lazy(LazyThreadSafetyMode.NONE) { JupyterTrustManager.getTrustManager(project) }
    for (event in events) {
      // Process only local Jupyter files.
      if (!isEventOnJupyterNotebookOnLocalFS(event)) continue
      // Renames arrive as property changes and are handled like moves, with the old and new path.
      when (event) {
        is VFileCreateEvent -> if (!event.isFromRefresh) trustManager.fileCreated(event.path)
        is VFileCopyEvent -> if (!event.isFromRefresh) trustManager.fileCopied(event.file.path, event.path)
        is VFileDeleteEvent -> trustManager.fileDeleted(event.path)
        is VFileMoveEvent -> trustManager.fileMoved(event.oldPath, event.path)
        is VFileContentChangeEvent -> if (event.isFromRefresh) trustManager.fileDeleted(event.path)
        is VFilePropertyChangeEvent -> if (event.isRename) trustManager.fileMoved(event.oldPath, event.path)
      }
    }
  }

  /**
   * A null file counts as non-matching.
   */
  private fun isEventOnJupyterNotebookOnLocalFS(event: VFileEvent): Boolean =
    event.file?.let { file ->
      FileTypeManager.getInstance().isFileOfType(file, JupyterFileType) && file.isInLocalFileSystem
    } ?: false
}
