package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.intellij.openapi.Disposable
import com.intellij.util.containers.ContainerUtil
import org.jetbrains.plugins.notebooks.jupyter.actions.CellExecutionListener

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
