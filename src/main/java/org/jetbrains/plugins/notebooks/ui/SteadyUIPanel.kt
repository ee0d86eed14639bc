package org.jetbrains.plugins.notebooks.ui

import javax.swing.JPanel
import javax.swing.plaf.PanelUI

/** A panel that keeps the UI it is made with when the look and feel changes (a look and feel change calls updateUI). */
open class SteadyUIPanel(ui: PanelUI) : JPanel() {
  // Null while JPanel's constructor calls updateUI, before this class is set up.
  private var steadyUI: PanelUI? = ui

  init {
    setUI(ui)
  }

  override fun updateUI() {
    steadyUI?.let { setUI(it) }
  }
}
