// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.util

/** A dotted name: `a.b.c`. */
data class QualifiedName(val components: List<String>) {
  override fun toString(): String = components.joinToString(".")

  val firstComponent: String? get() = components.firstOrNull()

  companion object {
    @JvmStatic
    fun fromDottedString(name: String): QualifiedName = QualifiedName(name.split('.'))
  }
}
