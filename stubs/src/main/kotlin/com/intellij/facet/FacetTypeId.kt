// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.facet

/** The key of a facet type. */
class FacetTypeId<F>(private val name: String) {
  override fun toString() = name
}
