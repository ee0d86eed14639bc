// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

import java.awt.Component

object IJSwingUtilities {
  /** Lets a component and its children take the current look and feel again. */
  @JvmStatic
  fun updateComponentTreeUI(component: Component?) {
    if (component != null) javax.swing.SwingUtilities.updateComponentTreeUI(component)
  }
}
