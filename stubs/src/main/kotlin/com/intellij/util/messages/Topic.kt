// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.messages

/** A channel of the message bus: its listeners implement [listenerClass]. */
class Topic<L : Any>(val displayName: String, val listenerClass: Class<L>) {
  constructor(listenerClass: Class<L>) : this(listenerClass.simpleName, listenerClass)

  /** Where the application's bus also delivers: by default to the projects' buses too. */
  var direction = BroadcastDirection.TO_CHILDREN
    private set

  constructor(listenerClass: Class<L>, direction: BroadcastDirection) : this(listenerClass) {
    this.direction = direction
  }

  enum class BroadcastDirection { TO_CHILDREN, TO_DIRECT_CHILDREN, NONE, TO_PARENT }

  override fun toString(): String = displayName

  companion object {
    @JvmStatic
    fun <L : Any> create(displayName: String, listenerClass: Class<L>): Topic<L> = Topic(displayName, listenerClass)
  }
}
