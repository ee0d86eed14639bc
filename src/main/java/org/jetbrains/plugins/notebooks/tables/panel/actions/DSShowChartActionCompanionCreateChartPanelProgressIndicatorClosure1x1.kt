/*
 * Progress indicator that copies each fraction update onto a Swing progress bar as a whole
 * percentage.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.progress.util.ProgressIndicatorBase
import javax.swing.JProgressBar

class DSShowChartActionCompanionCreateChartPanelProgressIndicatorClosure1x1 internal constructor(private val progressBar: JProgressBar) : ProgressIndicatorBase() {
    override fun setFraction(fraction: Double) {
      super.setFraction(fraction)
      // The bar is set on the event dispatch thread. The value is truncated, so 0.5 gives 50 and
      // 0.999 gives 99.
      runInEdt { progressBar.value = (fraction * 100).toInt() }
    }
}
