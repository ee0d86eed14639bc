/*
 * A callback object that takes a message id and, unless the task's options ask to ignore output,
 * reports that id to the manager's message tracker together with the notebook session's id.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId

internal class JupyterCellExecutionManagerExecuteViaSessionClosure(
    private val task: JupyterExecutionTask,
    private val manager: JupyterCellExecutionManager,
    private val notebookSession: JupyterNotebookSession,
) : (JupyterMessageId) -> Unit {

    override fun invoke(messageId: JupyterMessageId) {
        // When output is ignored the id is never handed to the tracker.
        if (!task.options.ignoreOutput) {
            manager.messageTracker.codeMessageExecuted(notebookSession.sessionId, messageId)
        }
    }
}
