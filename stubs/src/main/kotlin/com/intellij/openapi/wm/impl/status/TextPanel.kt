// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm.impl.status

import javax.swing.JComponent

/** A text of the status bar. */
open class TextPanel : JComponent() {
  var text: String? = null
}
