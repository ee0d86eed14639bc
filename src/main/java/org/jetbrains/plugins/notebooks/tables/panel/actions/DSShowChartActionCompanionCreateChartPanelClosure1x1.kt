/*
 * Swaps the loading placeholder for the finished chart when invoked. It builds the chart page from
 * the table and data frame, points both toolbars at the chart, shows the right toolbar, places the
 * chart in the centre of the panel and removes the loading panel.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.ui.DialogPanel
import org.jetbrains.plugins.notebooks.tables.panel.DSTable
import java.awt.BorderLayout
import java.util.concurrent.ScheduledFuture
import javax.swing.JPanel

internal class DSShowChartActionCompanionCreateChartPanelClosure1x1(
    private val table: DSTable,
    private val dataFrame: DataFrame,
    private val leftToolbar: ActionToolbar,
    private val rightToolbar: ActionToolbar,
    private val panel: JPanel,
    private val loadingPanel: DialogPanel,
    private val loadingShowFuture: ScheduledFuture<*>
) : Function0<Unit> {
    override operator fun invoke() {
      val chartPage = DSShowChartAction.createChartPanel(table, dataFrame)
      // The toolbars take their data context from their target component, so their actions now act
      // on the chart.
      leftToolbar.setTargetComponent(chartPage.component)
      rightToolbar.setTargetComponent(chartPage.component)
      rightToolbar.component.isVisible = true
      panel.add(chartPage.component, BorderLayout.CENTER)
      panel.remove(loadingPanel)
      // Passing false means a loading display that has already started is not interrupted; one
      // that has not started yet is cancelled and will not run.
      loadingShowFuture.cancel(false)
    }
}
