// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import javax.swing.JComponent

/** A label that holds a link. */
class HyperlinkLabel : JComponent() {
  var text: String? = null
}
