/*
 * Fans the executor contract out over every implementation registered at the extension point.
 * Creation and execution are delegated to the first executor that gives a non-null answer.
 * Cancellation notices go to all executors. The extension list is read anew on each call.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.editor.Document
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/*
 * Register plugins you want to enable:
 * <extensions defaultExtensionNs="org.jetbrains.plugins.notebooks.jupyter.connections.execution">
 *   <jupyterTaskExecutorProvider implementation="..."/>
 * </extensions>
 */
object JupyterTaskExecutorProvider : JupyterTaskExecutor {
    private const val EP_NAME = "org.jetbrains.plugins.notebooks.jupyter.connections.execution.jupyterTaskExecutorProvider"

    /**
     * Implementations are registered in plugin XML under EP_NAME, as shown in the comment above.
     */
    val EP = ExtensionPointName<JupyterTaskExecutor>(EP_NAME)

    override fun createTasksIfApplicable(project: Project,
                                         notebookVirtualFile: VirtualFile,
                                         document: Document,
                                         cellPointer: NotebookIntervalPointer): List<JupyterExecutionTask>? {
        // Executors are asked in extension-list order. The first non-null list is returned and
        // later executors are not consulted. The result is null when none applies.
        return EP.extensionList.firstNotNullOfOrNull { it.createTasksIfApplicable(project, notebookVirtualFile, document, cellPointer) }
    }

    override suspend fun executeIfApplicable(task: JupyterExecutionTask): JupyterTaskExecutorResult? {
        // Each executor's suspending call finishes before the next one is tried.
        return EP.extensionList.firstNotNullOfOrNull { it.executeIfApplicable(task) }
    }

    override fun onTasksCanceled(taskWithError: JupyterExecutionTask, canceledTasks: List<JupyterExecutionTask>) {
        // Every executor is notified, not only the one that created or ran the tasks.
        EP.extensionList
            .forEach { it.onTasksCanceled(taskWithError, canceledTasks) }
    }
}
