/*
 * Fills a UI DSL panel with one row holding a nested panel, where a loading label sits centred
 * above the given progress bar.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Panel
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import javax.swing.JProgressBar

internal class DSShowChartActionCompanionCreateChartPanelLoadingPanelClosure(private val progressBar: JProgressBar) : Function1<Panel, Unit> {
      override operator fun invoke(panel: Panel) {
        // resizableRow lets this row take the extra vertical space, so the centred content fills
        // the area.
        panel.row {
          this.panel {
            row { label(DSTableBundle.message("chart.output.loading")).align(Align.CENTER) }
            row { cell(progressBar).align(Align.CENTER) }
          }
        }.resizableRow()
      }
}
