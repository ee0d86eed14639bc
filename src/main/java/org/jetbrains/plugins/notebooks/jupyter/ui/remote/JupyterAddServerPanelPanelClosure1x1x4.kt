/*
 * Places the panel's discovered-servers combo box in its own row of the given Panel, labeled on
 * top, followed by a small bottom gap.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.Panel
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle

internal class JupyterAddServerPanelPanelClosure1x1x4(
  private val panel: JupyterAddServerPanel,
) : (Panel) -> Unit {
  override fun invoke(indent: Panel) {
    indent.row {
      // The combo box comes from the panel rather than being made here, so anything the panel set
      // on it stays in effect.
      cell(panel.discoveredComboBox)
        .label(JupyterRemoteBundle.message("Jupyter.remote.url.discovered.local.combobox"), LabelPosition.TOP)
        .align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
  }
}
