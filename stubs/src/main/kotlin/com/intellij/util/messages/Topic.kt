// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.messages

/** A channel of the message bus: its listeners implement [listenerClass]. */
class Topic<L : Any>(val displayName: String, val listenerClass: Class<L>) {
  constructor(listenerClass: Class<L>) : this(listenerClass.simpleName, listenerClass)

  /** The stand-in has one bus for each project and the application: each topic stays on the bus it is published to. */
  constructor(listenerClass: Class<L>, direction: BroadcastDirection) : this(listenerClass)

  enum class BroadcastDirection { TO_CHILDREN, TO_DIRECT_CHILDREN, NONE, TO_PARENT }

  override fun toString(): String = displayName

  companion object {
    @JvmStatic
    fun <L : Any> create(displayName: String, listenerClass: Class<L>): Topic<L> = Topic(displayName, listenerClass)
  }
}
