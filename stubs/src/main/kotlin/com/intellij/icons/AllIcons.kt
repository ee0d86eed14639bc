// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.icons

import com.intellij.ui.IconManager
import javax.swing.Icon

/** The IDE's icons: blank placeholders here. */
object AllIcons {
  private fun load(path: String): Icon = IconManager.getInstance().loadRasterizedIcon(path, AllIcons::class.java.classLoader, 0, 0)

  object General {
    @JvmField val GearPlain: Icon = load("general/gearPlain.svg")
    @JvmField val ShowInfos: Icon = load("general/showInfos.svg")
  }
}
