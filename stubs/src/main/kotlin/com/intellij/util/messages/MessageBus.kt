// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Delivers each call on a topic's publisher to its listeners, in place: those that plugin.xml declares for the
 * topic (made on first use) and those subscribed through a connection; then, unless the topic says otherwise, to the
 * listeners of the [children]'s buses (the application's bus: the open projects' ones).
 */
class MessageBus(private val owner: Any? = null, private val children: () -> List<MessageBus> = ::emptyList,
                 private val declaredListeners: (String) -> List<String>) {
  private val subscribers = java.util.concurrent.ConcurrentHashMap<Topic<*>, CopyOnWriteArrayList<Any>>()
  private val declared = java.util.concurrent.ConcurrentHashMap<Topic<*>, List<Any>>()

  /** A bus lives as long as its application or project: the stand-in's never goes away. */
  val isDisposed: Boolean get() = false

  fun connect(): MessageBusConnection = MessageBusConnection(this, null)

  fun connect(parentDisposable: Disposable): MessageBusConnection = MessageBusConnection(this, parentDisposable)

  /** A connection that lives as long as [coroutineScope] (here: as long as the bus). */
  fun connect(coroutineScope: kotlinx.coroutines.CoroutineScope): MessageBusConnection = MessageBusConnection(this, null)

  internal fun subscribe(topic: Topic<*>, handler: Any) {
    subscribers.getOrPut(topic) { CopyOnWriteArrayList() }.add(handler)
  }

  internal fun unsubscribe(topic: Topic<*>, handler: Any) {
    subscribers[topic]?.remove(handler)
  }

  private fun listeners(topic: Topic<*>): List<Any> {
    val fromPlugin = declared.computeIfAbsent(topic) {
      declaredListeners(topic.listenerClass.name).map { name ->
        val cls = Class.forName(name, true, topic.listenerClass.classLoader)
        // A listener may take a coroutine scope for its work, as the host hands one in, or its project.
        cls.kotlin.objectInstance ?: cls.declaredConstructors.minBy { it.parameterCount }.let { c ->
          c.isAccessible = true
          c.newInstance(*c.parameterTypes.map { if (it.isInstance(owner)) owner else kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob()) }.toTypedArray())
        }
      }
    }
    return fromPlugin + subscribers[topic].orEmpty()
  }

  fun <L : Any> syncPublisher(topic: Topic<L>): L = topic.listenerClass.cast(
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { proxy, method, args ->
      when (method.name) {
        "toString" -> return@newProxyInstance "publisher of $topic"
        "hashCode" -> return@newProxyInstance System.identityHashCode(proxy)
        "equals" -> return@newProxyInstance proxy === args?.get(0)
      }
      val toChildren = topic.direction == Topic.BroadcastDirection.TO_CHILDREN || topic.direction == Topic.BroadcastDirection.TO_DIRECT_CHILDREN
      for (listener in listeners(topic) + if (toChildren) children().flatMap { it.listeners(topic) } else emptyList()) {
        try {
          method.invoke(listener, *(args ?: emptyArray()))
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
      null
    })
}

/** Subscriptions that end together, when the connection (or its parent disposable) is disposed. */
class MessageBusConnection(private val bus: MessageBus, parentDisposable: Disposable?) : Disposable {
  private val subscriptions = ArrayList<Pair<Topic<*>, Any>>()

  init {
    if (parentDisposable != null) Disposer.register(parentDisposable, this)
  }

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    subscriptions.add(topic to handler)
    bus.subscribe(topic, handler)
  }

  fun disconnect() = dispose()

  override fun dispose() {
    subscriptions.forEach { (topic, handler) -> bus.unsubscribe(topic, handler) }
    subscriptions.clear()
  }
}
