// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options.colors

/** A plain colour option of a colour settings page. */
class ColorDescriptor private constructor() {
  companion object {
    @JvmField val EMPTY_ARRAY = arrayOf<ColorDescriptor>()
  }
}
