// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JPanel

/** A panel with an optional toolbar above (vertical) or beside its content. */
open class SimpleToolWindowPanel(val vertical: Boolean) : JPanel(BorderLayout()), com.intellij.openapi.actionSystem.DataProvider {
  override fun getData(dataId: String): Any? = null

  fun setToolbar(toolbar: javax.swing.JComponent?) {
    toolbar?.let { add(it, if (vertical) BorderLayout.NORTH else BorderLayout.WEST) }
  }
}
