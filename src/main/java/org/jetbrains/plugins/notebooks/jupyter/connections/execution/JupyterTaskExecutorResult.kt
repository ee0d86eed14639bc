/*
 * Outcome of running one task: a failure with a message, or success carrying child tasks, possibly
 * none.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

sealed interface JupyterTaskExecutorResult {
    data class Failed(val reason: String): JupyterTaskExecutorResult

    data class FinishedSuccessfully(val childTasks: List<JupyterExecutionTask>): JupyterTaskExecutorResult {
        /**
         * Lets callers pass tasks directly, or none, instead of building a list.
         */
        constructor(vararg childTasks: JupyterExecutionTask): this(childTasks.toList())
    }
}
