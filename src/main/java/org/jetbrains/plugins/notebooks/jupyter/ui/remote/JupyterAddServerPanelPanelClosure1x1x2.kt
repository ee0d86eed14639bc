/*
 * Lays out the panel's managed server path field in the given Panel as one row, with its label on
 * top.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.Panel
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle

internal class JupyterAddServerPanelPanelClosure1x1x2(private val panel: JupyterAddServerPanel) : (Panel) -> Unit {
  override fun invoke(indent: Panel) {
    indent.row {
      // The field belongs to the panel and is only placed here; AlignX.FILL stretches it across
      // the row, and a small bottom gap follows.
      cell(panel.managedServerPathField)
        .label(JupyterRemoteBundle.message("Jupyter.remote.url.managed.local.directory"), LabelPosition.TOP)
        .align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)
  }
}
