// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** Loads icons. Art is not drawn here: every icon is a blank placeholder of 16x16 that names its file. */
class IconManager private constructor() {
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon =
    BlankIcon(path + if (classLoader.getResource(path) == null) " (file missing)" else "")

  private class BlankIcon(private val name: String) : Icon {
    override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
    override fun getIconWidth() = 16
    override fun getIconHeight() = 16
    override fun toString() = "blank icon " + name
  }

  companion object {
    private val instance = IconManager()

    @JvmStatic
    fun getInstance(): IconManager = instance
  }
}
