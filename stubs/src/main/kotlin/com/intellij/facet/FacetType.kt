// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.facet

import com.intellij.openapi.extensions.ExtensionPointName

/** A kind of facet (framework settings of a module); the stand-in host registers none. */
abstract class FacetType<F, C>(val id: FacetTypeId<F>, val stringId: String) {
  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<FacetType<*, *>> = ExtensionPointName.create("com.intellij.facetType")
  }
}
