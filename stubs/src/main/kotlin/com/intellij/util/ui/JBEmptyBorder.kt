// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import javax.swing.border.EmptyBorder

/** Empty space around a component. */
open class JBEmptyBorder(top: Int, left: Int, bottom: Int, right: Int) : EmptyBorder(top, left, bottom, right) {
  /**
   * Offsets stay unscaled here, unlike the IDE.
   */
  constructor(offset: Int) : this(offset, offset, offset, offset)
}
