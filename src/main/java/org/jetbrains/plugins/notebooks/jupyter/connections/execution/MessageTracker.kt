/*
 * Tracks, per Jupyter session, which sent messages are still outstanding and the async output
 * state of cells, so that a finished-execution event can decide whether the session's work is
 * complete. Messages are recorded as code or non-code by codeMessageExecuted and
 * nonCodeMessageExecuted, and handleExecutionFinished removes them as they finish. Cells with
 * async output start as previews in asyncOutputArrived. The first finish with no code messages
 * left turns previews into a waiting state that counts one result per open editor, and
 * asyncOutputLoaded counts down to loaded. handleExecutionFinished returns true only when no code
 * messages remain and every tracked async cell is loaded.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputUpdated
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

internal class MessageTracker(parentDisposable: Disposable) : Disposable {
  init {
    // Tying this tracker to the parent's lifetime means dispose clears all three maps when the
    // parent is disposed.
    Disposer.register(parentDisposable, this)
  }

  /**
   * A message ID sits in at most one of these two sets per session, because each recording method
   * removes it from the other set first.
   */
  private val sessionIdToCodeMessages = mutableMapOf<JupyterNotebookSessionId, MutableSet<JupyterMessageId>>()
  private val sessionIdToNonCodeMessages = mutableMapOf<JupyterNotebookSessionId, MutableSet<JupyterMessageId>>()
  /**
   * Holds at most one state per cell pointer, because asyncOutputArrived drops any earlier entry
   * for the same cell.
   */
  private val asyncOutputs = mutableMapOf<JupyterNotebookSessionId, MutableList<AsyncOutputState>>()

  private enum class AsyncOutputStatus {
    DEFAULT_PREVIEW,
    WAITING_FOR_ASYNC_RESULT,
    ASYNC_LOADED
  }

  private data class AsyncOutputState(
    val cell: NotebookIntervalPointer,
    val status: AsyncOutputStatus = AsyncOutputStatus.DEFAULT_PREVIEW,
    // number of editors whose async result is still pending
    var waitingForResult: Int = 0,
  )

  @Synchronized
  fun codeMessageExecuted(sessionId: JupyterNotebookSessionId, messageId: JupyterMessageId) {
    sessionIdToNonCodeMessages[sessionId]?.remove(messageId)
    sessionIdToCodeMessages.getOrPut(sessionId) { mutableSetOf() }.add(messageId)
  }

  @Synchronized
  fun nonCodeMessageExecuted(sessionId: JupyterNotebookSessionId, messageId: JupyterMessageId) {
    sessionIdToCodeMessages[sessionId]?.remove(messageId)
    sessionIdToNonCodeMessages.getOrPut(sessionId) { mutableSetOf() }.add(messageId)
  }

  @Synchronized
  fun asyncOutputArrived(sessionId: JupyterNotebookSessionId, cellPointer: NotebookIntervalPointer) {
    // A cell whose output arrives again goes back to DEFAULT_PREVIEW with a zero count and is
    // moved to the end of the list.
    val cells = (asyncOutputs[sessionId] ?: mutableListOf()).filterNot { it.cell == cellPointer }.toMutableList()
    val cellsWithResult = cells.apply { add(AsyncOutputState(cellPointer)) }
    asyncOutputs[sessionId] = cellsWithResult
  }

  // Moves preview cells to waiting state, expecting one async result per open editor.
  private fun requestAsyncOutput(sessionId: JupyterNotebookSessionId, project: Project, notebookVirtualFile: BackedNotebookVirtualFile) {
    asyncOutputs[sessionId]?.let {
      val cells = it.listIterator()
      while (cells.hasNext()) {
        val cell = cells.next()
        if (cell.status == AsyncOutputStatus.DEFAULT_PREVIEW) {
          // With two editors open on the file, a preview cell becomes WAITING_FOR_ASYNC_RESULT
          // with waitingForResult raised by 2.
          val count = getAllEditorsByJupyterVirtualFile(project, notebookVirtualFile.virtualFile).size
          cells.set(
            AsyncOutputState(
              cell = cell.cell,
              status = AsyncOutputStatus.WAITING_FOR_ASYNC_RESULT,
              waitingForResult = cell.waitingForResult + count
            )
          )
          // Tells the notebook the cell's output changed, so its editors can redraw it for the new
          // state.
          notebookVirtualFile.notebook.outputUpdated(cell.cell)
        }
      }
    }
  }

  @Synchronized
  fun shouldRequestNewAsyncComponent(sessionId: JupyterNotebookSessionId, cellPointer: NotebookIntervalPointer): Boolean {
    val cells = asyncOutputs[sessionId] ?: return false
    val cell = cells.find { it.cell == cellPointer } ?: return false
    return when (cell.status) {
      AsyncOutputStatus.DEFAULT_PREVIEW -> false
      AsyncOutputStatus.WAITING_FOR_ASYNC_RESULT, AsyncOutputStatus.ASYNC_LOADED -> true
    }
  }

  @Synchronized
  fun asyncOutputLoaded(sessionId: JupyterNotebookSessionId, cellPointer: NotebookIntervalPointer) {
    val cells = asyncOutputs[sessionId] ?: return
    val cell = cells.find { it.cell == cellPointer } ?: return
    when (cell.status) {
      AsyncOutputStatus.DEFAULT_PREVIEW, AsyncOutputStatus.ASYNC_LOADED -> {}
      AsyncOutputStatus.WAITING_FOR_ASYNC_RESULT -> {
        // The list is rebuilt without this cell, and the updated state is appended at the end.
        val cellsWithResult = asyncOutputs[sessionId]?.filterNot { it.cell == cellPointer }?.toMutableList() ?: return
        // With waitingForResult at 2, the first load leaves it WAITING with a count of 1, and the
        // second load marks it ASYNC_LOADED.
        if (cell.waitingForResult == 1) {
          cellsWithResult.add(AsyncOutputState(cell.cell, AsyncOutputStatus.ASYNC_LOADED))
        }
        else {
          cellsWithResult.add(AsyncOutputState(cell.cell, cell.status, cell.waitingForResult - 1))
        }
        asyncOutputs[sessionId] = cellsWithResult
      }
    }
  }

  @Synchronized
  fun handleExecutionFinished(sessionId: JupyterNotebookSessionId, messageId: JupyterMessageId?, project: Project, notebookVirtualFile: BackedNotebookVirtualFile): Boolean {
    val remaining = sessionIdToNonCodeMessages[sessionId]
    // A finished non-code message never completes the session by itself. Its set is dropped once
    // it is empty.
    if (remaining?.remove(messageId) == true) {
      if (remaining.isEmpty()) {
        sessionIdToNonCodeMessages.remove(sessionId)
      }
      return false
    }
    val codeRemaining = sessionIdToCodeMessages[sessionId]
    if (codeRemaining != null) {
      // An empty set after removal means the last code message has finished, so the async check
      // below runs.
      codeRemaining.remove(messageId)
      if (codeRemaining.isNotEmpty()) {
        return false
      }
      else {
        sessionIdToCodeMessages.remove(sessionId)
      }
    }
    // With no async cells tracked, there is nothing left to wait for.
    val cells = asyncOutputs[sessionId] ?: return true
    cells.forEach {
      when (it.status) {
        AsyncOutputStatus.DEFAULT_PREVIEW -> {
          // requestAsyncOutput converts every preview cell in the session at once, so this returns
          // straight after it.
          requestAsyncOutput(sessionId, project, notebookVirtualFile)
          return false
        }
        AsyncOutputStatus.WAITING_FOR_ASYNC_RESULT -> return false
        AsyncOutputStatus.ASYNC_LOADED -> {}
      }
    }
    return true
  }

  @Synchronized
  fun clearSessionIdMessages(sessionId: JupyterNotebookSessionId) {
    // Async output states are kept here. Only dispose removes them.
    sessionIdToCodeMessages.remove(sessionId)
    sessionIdToNonCodeMessages.remove(sessionId)
  }

  @Synchronized
  override fun dispose() {
    sessionIdToCodeMessages.clear()
    sessionIdToNonCodeMessages.clear()
    asyncOutputs.clear()
  }
}
