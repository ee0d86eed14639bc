// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.messages

/** A kind of message on a [MessageBus], known by its listener class. */
class Topic<L : Any>(val listenerClass: Class<L>)
