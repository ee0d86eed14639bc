// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

/** A kind of library root. */
class OrderRootType private constructor(val name: String) {
  companion object {
    @JvmField val CLASSES = OrderRootType("CLASSES")
    @JvmField val SOURCES = OrderRootType("SOURCES")
  }
}
