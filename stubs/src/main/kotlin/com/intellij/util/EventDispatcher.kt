// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.EventListener
import java.util.concurrent.CopyOnWriteArrayList

/** Listeners of one interface, and a [multicaster] that calls them all in order. */
class EventDispatcher<T : EventListener> private constructor(listenerClass: Class<T>) {
  val listeners: MutableList<T> = CopyOnWriteArrayList()

  val multicaster: T = listenerClass.cast(Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass)) { proxy, method, args ->
    when (method.name) {
      "toString" -> "multicaster of $listenerClass"
      "hashCode" -> System.identityHashCode(proxy)
      "equals" -> proxy === args?.get(0)
      else -> {
        for (listener in listeners) {
          try {
            method.invoke(listener, *(args ?: emptyArray()))
          }
          catch (e: InvocationTargetException) {
            // Rethrows the first failure, skipping later listeners; the platform's logs it and
            // goes on.
            throw e.targetException
          }
        }
        null
      }
    }
  })

  fun addListener(listener: T) {
    listeners.add(listener)
  }

  fun addListener(listener: T, parentDisposable: Disposable) {
    listeners.add(listener)
    Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  fun removeListener(listener: T) {
    listeners.remove(listener)
  }

  companion object {
    @JvmStatic
    fun <T : EventListener> create(listenerClass: Class<T>): EventDispatcher<T> = EventDispatcher(listenerClass)
  }
}
