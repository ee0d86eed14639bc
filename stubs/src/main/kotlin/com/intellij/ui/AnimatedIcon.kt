// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import com.intellij.icons.AllIcons
import javax.swing.Icon

/** A spinning icon: blank, named "Loading". */
object AnimatedIcon {
  @JvmStatic
  fun FS(): Icon = AllIcons.NamedIcon("Loading")

  /** The default spinner. */
  object Default {
    @JvmField
    val INSTANCE: Icon = AllIcons.NamedIcon("Loading")
  }
}
