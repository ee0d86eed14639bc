// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.find

import javax.swing.JComponent
import javax.swing.JTextField

/** The find and replace bar of an editor. */
class SearchReplaceComponent : JComponent() {
  val searchTextComponent: JComponent = JTextField()
  val replaceTextComponent: JComponent = JTextField()
}
