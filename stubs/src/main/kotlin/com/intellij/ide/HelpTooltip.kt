// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

/** A tooltip with a title and a description. */
class HelpTooltip {
  var description: String? = null
    private set

  fun setDescription(text: String): HelpTooltip = apply { description = text }
}
