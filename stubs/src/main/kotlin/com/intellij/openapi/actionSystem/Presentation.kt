// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

/** How an action shows: its text, description and icon, and whether it is enabled and visible. */
class Presentation {
  var text: String? = null
  var description: String? = null
  var icon: Icon? = null
  var isEnabled: Boolean = true
  var isVisible: Boolean = true

  var isEnabledAndVisible: Boolean
    get() = isEnabled && isVisible
    set(value) {
      isEnabled = value
      isVisible = value
    }
}
