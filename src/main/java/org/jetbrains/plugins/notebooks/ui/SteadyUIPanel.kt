package org.jetbrains.plugins.notebooks.ui

import javax.swing.JPanel
import javax.swing.plaf.PanelUI

/** A panel that keeps the UI it is given when the look and feel changes. */
open class SteadyUIPanel(private val steadyUi: PanelUI) : JPanel() {
  /**
   * Applies steadyUi now, because the superclass constructor's call saw it still null.
   */
  init {
    updateUI()
  }

  override fun updateUI() {
    // JPanel's constructor asks before steadyUi is set.
    @Suppress("SENSELESS_COMPARISON")
    if (steadyUi != null) setUI(steadyUi) else super.updateUI()
  }
}
