/*
 * Bundles one request to run code in a Jupyter kernel: the notebook file, the source as a future,
 * run options, an error handler, callbacks, the file that picks the session, and the project held
 * weakly. The secondary constructor covers the common case: it turns a plain string into a
 * finished future and uses the notebook file as the session file by default. Options check that
 * their flags fit together and can hold extra typed values under keys. A task counts as valid only
 * while its project is still reachable and not disposed.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallback
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture

data class JupyterExecutionTask
constructor(
  val notebookVirtualFile: BackedNotebookVirtualFile,
  val source: CompletableFuture<String>,
  val options: Options,
  val onError: (Exception) -> Unit,
  val callbacks: List<JupyterExecutionCallback>,
  val virtualFileForSession: BackedNotebookVirtualFile,
  val projectReference: WeakReference<Project>
) {
  // When overrideSource is given, the source string is ignored. For example, source "x=1" with no
  // override becomes completedFuture("x=1").
  constructor(
    source: String,
    options: Options,
    onError: (Exception) -> Unit,
    callbacks: List<JupyterExecutionCallback> = listOf(),
    notebookVirtualFile: BackedNotebookVirtualFile,
    virtualFileForSession: BackedNotebookVirtualFile = notebookVirtualFile,
    project: Project,
    overrideSource: CompletableFuture<String>? = null
  ) : this(
    notebookVirtualFile,
    overrideSource ?: CompletableFuture.completedFuture(source),
    options,
    onError,
    callbacks,
    virtualFileForSession,
    WeakReference(project))

  enum class Purpose {
    CELL_EXECUTION,
    SILENT_EXECUTION,
    DEBUG
  }

  data class Options(
    val purpose: Purpose,
    val cellPointer: NotebookIntervalPointer?,
    val shouldNotifyWhenSubmitted: Boolean,
    val ignoreOutput: Boolean,
    val cleanOutput: Boolean,
    val silent: Boolean,
    val data: Map<Key<*>, Any?> = mapOf()
  ) {
    /**
     * copy() calls the constructor, so withData runs this check again, and a bad combination
     * throws IllegalArgumentException.
     */
    init {
      // Without a cell pointer only a fully silent execution that ignores output is allowed
      require(cellPointer != null || (!shouldNotifyWhenSubmitted && ignoreOutput && !cleanOutput && silent))
    }

    /**
     * A missing key gives null. The cast is unchecked, so a value passed straight to the
     * constructor under a key of another type fails only where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>) = data[key] as T?

    fun <T> withData(key: Key<T>, value: T) = copy(data = data + (key to value))

    companion object {
      // Notifies on submit, keeps and cleans output, and is not silent.
      fun cellExecution(cellPointer: NotebookIntervalPointer) =
        Options(Purpose.CELL_EXECUTION, cellPointer, true, false, true, false)

      fun silentExecution() =
        Options(Purpose.SILENT_EXECUTION, null, false, true, false, true)
    }
  }

  // Becomes null once the project has been garbage-collected or disposed.
  val project: Project?
    get() = projectReference.get()?.takeUnless { it.isDisposed }

  val isValid: Boolean
    get() = project != null
}
