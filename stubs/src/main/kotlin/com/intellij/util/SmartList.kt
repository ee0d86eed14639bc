// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** A list that is small in memory when it holds one element or none; here an ArrayList. */
class SmartList<E>() : ArrayList<E>() {
  constructor(element: E) : this() {
    add(element)
  }
}
