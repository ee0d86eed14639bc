// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options.colors

import com.intellij.openapi.editor.colors.ColorKey
import java.util.function.Supplier

/** A plain colour option of a colour settings page: its name, its key, and whether it is a foreground or background. */
class ColorDescriptor(val displayName: Supplier<String>, val key: ColorKey, val kind: Kind) {
  enum class Kind { FOREGROUND, BACKGROUND }

  companion object {
    @JvmField val EMPTY_ARRAY = arrayOf<ColorDescriptor>()
  }
}
