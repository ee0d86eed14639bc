// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

/** The tree of disposables: disposing a parent disposes its children first, each once. */
object Disposer {
  private val children = java.util.WeakHashMap<Disposable, MutableList<Disposable>>()
  private val disposed = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Disposable, Boolean>())

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    synchronized(this) { children.getOrPut(parent) { ArrayList() }.add(child) }
  }

  @JvmStatic
  fun newDisposable(): Disposable = object : Disposable { override fun dispose() {} }

  @JvmStatic
  fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    val list = synchronized(this) {
      if (!disposed.add(disposable)) return
      children.remove(disposable).orEmpty()
    }
    list.asReversed().forEach { dispose(it) }
    disposable.dispose()
  }
}
