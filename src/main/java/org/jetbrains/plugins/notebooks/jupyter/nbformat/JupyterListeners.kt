package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.intellij.openapi.Disposable
import com.intellij.util.containers.ContainerUtil
import org.jetbrains.plugins.notebooks.jupyter.actions.CellExecutionListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.thisLogger
import org.jetbrains.plugins.notebooks.jupyter.actions.CellRunMode
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

class JupyterListeners {
  val changeListeners = Listeners<JupyterChangeListener>()
  val outputListeners = Listeners<JupyterOutputListener>()
  val cellExecutionListeners = Listeners<CellExecutionListener>()

  class Listeners<T> {
    // Exposed read-only, but the same list is mutated through add.
    val listeners: List<T> = mutableListOf<T>()

    fun add(listener: T, parentDisposable: Disposable) {
      // The listener is removed again when parentDisposable is disposed.
      ContainerUtil.add(listener, listeners as MutableList<T>, parentDisposable)
    }
  }
}

// region Output
fun JupyterNotebook.outputUpdated(cellPointer: NotebookIntervalPointer) {
  for (listener in listeners.outputListeners.listeners) {
    listener.outputUpdated(this, cellPointer)
  }
}

/**
 * Each pointer is dispatched separately, so every output listener gets one outputUpdated call per
 * pointer; an empty iterable notifies nobody.
 */
fun JupyterNotebook.outputsUpdated(cellPointers: Iterable<NotebookIntervalPointer>) {
  for (cellPointer in cellPointers) {
    this.outputUpdated(cellPointer)
  }
}

/**
 * Sends a single notebook-wide signal instead of one call per cell.
 */
fun JupyterNotebook.allOutputsUpdated() {
  for (listener in listeners.outputListeners.listeners) {
    listener.allOutputsUpdated(this)
  }
}
// endregion

// region Cell execution
fun JupyterNotebook.cellExecuted(cellPointer: NotebookIntervalPointer, cellRunMode: CellRunMode) {
  for (listener in listeners.cellExecutionListeners.listeners) {
    listener.cellExecuted(this, cellPointer, cellRunMode)
  }
}
// endregion

// region Change
fun JupyterNotebook.notifyNotebookChanged() {
  notify(NotebookChanged(this))
}

/**
 * 1. If [jupyterEvent] is an [NotebookChanged], it will be scheduled ([ApplicationManager#invokeLater])
 * 2. In any other case, it is expected that the code was running in EDT or we have scheduled it via [ApplicationManager#invokeLater] earlier.
 *     If it is not true, the event handler **will not be executed**
 */
fun JupyterNotebook.notify(jupyterEvent: JupyterEvent) {
  // Decides whether listeners are called immediately on this thread or each queued separately to
  // the dispatch thread.
  val isEDT = ApplicationManager.getApplication().isDispatchThread
  // Ensure we can handle the event before running
  if (!isEDT && !mayProcessLater(jupyterEvent)) {
    // Only NotebookChanged may be queued from another thread; any other event raised off the EDT
    // is logged and dropped without reaching a listener.
    thisLogger().error("Cannot handle ${jupyterEvent}")
    return
  }

  // The original stack trace (extremely helpful when run from pooled-thread executor)
  val causedBy = Throwable("The event was scheduled there")

  // Off the EDT each listener gets its own invokeLater, so one failing listener cannot stop the
  // others.
  for (listener in listeners.changeListeners.listeners) {
    if (isEDT) {
      notify(listener, jupyterEvent, causedBy)
    }
    else {
      ApplicationManager.getApplication().invokeLater {
        notify(listener, jupyterEvent, causedBy)
      }
    }
  }
}

private fun mayProcessLater(event: JupyterEvent): Boolean =
  event is NotebookChanged


private fun JupyterNotebook.notify(listener: JupyterChangeListener, jupyterEvent: JupyterEvent, causedBy: Throwable) {
  try {
    listener.onEvent(jupyterEvent)
  }
  catch (err: Throwable) {
    // Attaching the captured throwable puts the caller's stack in the log even when the listener
    // ran later from the queue.
    err.addSuppressed(causedBy)
    thisLogger().error("Failed to handle $jupyterEvent", err)
  }
}
// endregion
