package org.jetbrains.plugins.notebooks.visualization

import com.intellij.ui.IconManager
import javax.swing.Icon

/** The notebook editor's icons, from the plugin's own resources. */
object VisualisationIcons {
  object Actions {
    /** Run the cell and select the one below. */
    @JvmField
    val RunAndSelect: Icon = IconManager.getInstance().loadRasterizedIcon("icons/org/jetbrains/plugins/notebooks/visualization/runAndSelect.svg",
                                                                           VisualisationIcons::class.java.classLoader, 0, 0)
  }
}
