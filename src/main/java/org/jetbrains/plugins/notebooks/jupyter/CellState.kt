/*
 * Holds the two per-cell maps that JupyterInlayProgressStatusManagerImpl reads and writes only
 * inside its critical section: each cell's execution progress status, and the session under which
 * each cell last received output.
 */
package org.jetbrains.plugins.notebooks.jupyter

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerConcurrentMap
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ProgressStatus

internal class CellState(manager: JupyterInlayProgressStatusManagerImpl) {

    val cellStatus = NotebookIntervalPointerConcurrentMap<ProgressStatus>(manager.project.messageBus, manager)

    val cellsWithOutput = NotebookIntervalPointerConcurrentMap<JupyterNotebookSessionId>(manager.project.messageBus, manager)
}
