// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

import com.intellij.util.ui.EmptyIcon
import javax.swing.Icon

/** Icons of the platform (blank in the stand-in). */
object PlatformIcons {
  @JvmField
  val FOLDER_ICON: Icon = EmptyIcon.create(16)
}
