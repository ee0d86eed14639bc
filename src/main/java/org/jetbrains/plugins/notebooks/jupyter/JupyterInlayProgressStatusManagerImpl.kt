/*
 * Tracks the execution progress of each notebook cell and which session owns its output, then
 * notifies the notebook so views redraw. Execution callbacks move a cell to RUNNING and then to
 * STOPPED_OK or STOPPED_ERROR, and record start and end times on the JupyterCell. Both CellState
 * maps are touched only inside criticalSection; outputUpdated and outputsUpdated are called after
 * the block. A failing cell also clears every other RUNNING cell, and a deleted session or a
 * disposed editor wipes the statuses of that editor's cells.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions
import java.time.ZonedDateTime
import org.jetbrains.plugins.notebooks.SynchronizedCriticalSection
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.editor.getAllIntervalPointers
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionStatus
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterEditorByOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputUpdated
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputsUpdated
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ProgressStatus

internal class JupyterInlayProgressStatusManagerImpl(internal val project: Project) : JupyterInlayProgressStatusManager, Disposable {

    /**
     * The lambdas passed to criticalSection run with this CellState as receiver, which is why
     * cellStatus and cellsWithOutput appear unqualified inside them.
     */
    private val criticalSection = SynchronizedCriticalSection(CellState(this))

    init {
        // The subscription is bound to this manager as its parent Disposable, so it is dropped
        // when the manager is disposed.
        project.messageBus.connect(this).subscribe(JupyterRuntimeService.Listener.TOPIC, object : JupyterRuntimeService.Listener {
            override fun sessionCreated(session: JupyterNotebookSession) {
            }

            override fun sessionDeleted(session: JupyterNotebookSession) {
                // Deferred to the EDT, which clearData asserts. Nothing is cleared if the session
                // has no file or no Jupyter editor is open for its origin file.
                invokeLater {
                    session.virtualFile?.let { getJupyterEditorByOriginalVirtualFile(getOriginFile(it)) }?.also { editor ->
                        clearData(editor, true)
                    }
                }
            }
        })
    }

    override fun dispose() {
    }

    override fun executionSubmitted(cellPointer: NotebookIntervalPointer, notebook: VirtualFile) {
        criticalSection {
            // Removing the owner makes hasOutput return false for this cell until outputAdded
            // records a session for the new run.
            cellsWithOutput.remove(cellPointer)
            cellStatus[cellPointer] = ProgressStatus.RUNNING
        }
        getNotebook(notebook).outputUpdated(cellPointer)
    }

    override fun executionStarted(cellPointer: NotebookIntervalPointer, notebook: VirtualFile, startTime: ZonedDateTime) {
        ThreadingAssertions.assertEventDispatchThread()

        criticalSection {
            cellStatus[cellPointer] = ProgressStatus.RUNNING
        }

        // If the pointer no longer resolves to a cell, the start time is not stored and no update
        // is sent, although the RUNNING status set above stays.
        val cellSubNotebook = cellPointer.get() ?: return
        // The resolved interval's ordinal is used as the index into the notebook's cell list.
        val cell = getNotebook(notebook).cells[cellSubNotebook.ordinal] as JupyterCell
        cell.executionStartTime = startTime
        getNotebook(notebook).outputUpdated(cellPointer)
    }

    override fun hasOutput(cellPointer: NotebookIntervalPointer, session: JupyterNotebookSession): Boolean {
        val result = criticalSection {
            cellsWithOutput[cellPointer]
        }
        // Example: output is recorded under session A, then a new session B asks; A differs from
        // B, so the result is false. A cell with no recorded output yields null and is also false.
        return result == session.sessionId
    }

    override fun outputAdded(cellPointer: NotebookIntervalPointer, session: JupyterNotebookSession) {
        criticalSection {
            cellsWithOutput[cellPointer] = session.sessionId
        }
    }

    override fun executionStopped(cellPointer: NotebookIntervalPointer, notebook: VirtualFile, jupyterStatus: JupyterExecutionStatus, endTime: ZonedDateTime) {
        ThreadingAssertions.assertEventDispatchThread()

        when (jupyterStatus) {
            JupyterExecutionStatus.OK -> {
                criticalSection {
                    cellStatus[cellPointer] = ProgressStatus.STOPPED_OK
                }
                setExecutionEndTime(cellPointer, notebook, endTime)
                getNotebook(notebook).outputUpdated(cellPointer)
            }

            JupyterExecutionStatus.ERROR,
            JupyterExecutionStatus.ABORTED -> {
                // Example: cells 1, 2 and 3 are RUNNING and cell 1 errors. Cell 1 becomes
                // STOPPED_ERROR, while cells 2 and 3 lose their status and come back as
                // changedCells. Cell 1 is not among them, because it is no longer RUNNING when the
                // scan runs.
                val changedCells = criticalSection {
                    // Only a cell that is still running is marked as failed
                    if (cellStatus[cellPointer] == ProgressStatus.RUNNING) {
                        cellStatus[cellPointer] = ProgressStatus.STOPPED_ERROR
                        setExecutionEndTime(cellPointer, notebook, endTime)
                        clearStatusForEachRunningCellAndCollectThem(notebook)
                    }
                    else {
                        // criticalSection is inline, so this returns from executionStopped itself:
                        // an error for a cell that is not RUNNING changes nothing and sends no
                        // updates.
                        return
                    }
                }
                getNotebook(notebook).outputUpdated(cellPointer)
                getNotebook(notebook).outputsUpdated(changedCells)
            }
        }
    }

    /**
     * Does nothing when the pointer no longer resolves to a cell.
     */
    private fun setExecutionEndTime(cellPointer: NotebookIntervalPointer, notebook: VirtualFile, endTime: ZonedDateTime) {
        val cellSubNotebook = cellPointer.get() ?: return
        val cell = getNotebook(notebook).cells[cellSubNotebook.ordinal] as JupyterCell
        cell.executionEndTime = endTime
    }

    override fun clearStatusForEachRunningCell(notebook: VirtualFile) {
        val changedCells = clearStatusForEachRunningCellAndCollectThem(notebook)
        getNotebook(notebook).outputsUpdated(changedCells)
    }

    private fun clearStatusForEachRunningCellAndCollectThem(notebook: VirtualFile): List<NotebookIntervalPointer> {
        // If no document is loaded, no cell is touched and an empty list is returned.
        val notebookDoc = getDocumentForNotebook(notebook) ?: return emptyList()
        val changedCells = mutableListOf<NotebookIntervalPointer>()
        val intervalPtrFactory = NotebookIntervalPointerFactory.get(project, notebookDoc)

        criticalSection {
            // Walks every cell interval of the document. A RUNNING entry is removed rather than
            // set to another status.
            for (interval in NotebookCellLines.get(notebookDoc).intervals) {
                val intPtr = intervalPtrFactory.create(interval)
                if (cellStatus[intPtr] != ProgressStatus.RUNNING) continue
                cellStatus.remove(intPtr)
                changedCells.add(intPtr)
            }
        }

        return changedCells
    }

    override fun clearStatusForCell(cellPointer: NotebookIntervalPointer) {
        criticalSection {
            cellStatus.remove(cellPointer)
        }
    }

    override fun getProgressStatus(cellPointer: NotebookIntervalPointer): ProgressStatus? {
        return criticalSection {
            cellStatus[cellPointer]
        }
    }

    internal fun clearData(editor: Editor, updateInlays: Boolean) {
        ThreadingAssertions.assertEventDispatchThread()
        // The pointers are collected before locking. Only cellStatus is cleared; entries in
        // cellsWithOutput are kept.
        val cellPointers = editor.getAllIntervalPointers().toSet()
        criticalSection {
            cellPointers.forEach {
                cellStatus.remove(it)
            }
        }
        if (updateInlays) {
            NotebookCellInlayManager.get(editor)?.update(cellPointers)
        }
    }

    override fun disposeEditor(editor: Editor) {
        // The editor is being disposed, so no inlay refresh is requested.
        clearData(editor, false)
    }

    private fun getDocumentForNotebook(notebook: VirtualFile): Document? {
        // The document is looked up under a read lock; the result is null when the file has no
        // document.
        return ReadAction.compute<Document, Throwable> {
            FileDocumentManager.getInstance().getDocument(notebook)
        }
    }
}
