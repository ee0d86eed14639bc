// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.AWTEvent
import java.util.concurrent.CopyOnWriteArrayList

/** The queue of UI events: its dispatchers see each event first (the start sends none). */
class IdeEventQueue private constructor() {
  fun interface EventDispatcher {
    fun dispatch(e: AWTEvent): Boolean
  }

  private val dispatchers = CopyOnWriteArrayList<EventDispatcher>()

  /** The event being dispatched: the start dispatches none, so it is a plain event of no component. */
  val trueCurrentEvent: AWTEvent = java.awt.event.InvocationEvent(this, {})

  fun addDispatcher(dispatcher: EventDispatcher, parent: Disposable?) {
    dispatchers.add(dispatcher)
    if (parent != null) Disposer.register(parent) { dispatchers.remove(dispatcher) }
  }

  companion object {
    private val instance = IdeEventQueue()

    @JvmStatic
    fun getInstance(): IdeEventQueue = instance
  }
}
