package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.vfs.LargeFileWriteRequestor
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent

/**
 * Reloads a notebook when its .ipynb file changes other than through the notebook file system (on disk, by another
 * program, or in its JSON editor): the notebook file's text and model are replaced from the new file.
 */
class JupyterOriginEventHandler : BulkFileListener, NotebookFileEventHandler, NotebookOriginToSourceChangePropagator {
  /**
   * Handles each event of the batch; the Boolean results are not used here.
   */
  override fun after(events: List<VFileEvent>) {
    events.forEach(::handle)
  }

  override fun handle(event: VFileEvent): Boolean {
    // Only content changes count. Writes whose requestor is a
    // NotebookSourceToOriginChangePropagator, such as JupyterLargeFileWriteRequestor, come from
    // the notebook file system and are not reloaded.
    if (event !is VFileContentChangeEvent || event.requestor is NotebookSourceToOriginChangePropagator) return false
    // A notebook file's own text changes when its document is saved; only its .ipynb file is the origin.
    if (BackedNotebookVirtualFile.isBacked(event.file)) return false
    propagateChange(event.file)
    return true
  }
}

/** The requestor of the notebook file system's own writes to .ipynb files, which need no reload. */
object JupyterLargeFileWriteRequestor : LargeFileWriteRequestor, NotebookSourceToOriginChangePropagator
