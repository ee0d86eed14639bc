// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

import com.intellij.ui.IconManager
import javax.swing.Icon

/** Loads icons: a blank placeholder that names its file. */
object IconLoader {
  @JvmStatic
  fun getIcon(path: String, classLoader: ClassLoader): Icon = IconManager.getInstance().loadRasterizedIcon(path, classLoader, 0, 0)
}
