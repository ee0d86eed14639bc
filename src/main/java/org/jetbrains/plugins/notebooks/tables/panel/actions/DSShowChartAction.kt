/*
 * Switches a data-science table between table, chart and split views, building the chart side only
 * once. setSelected looks for a splitter stored as a client property on the table component. On
 * first use it wraps the grid page in a new splitter whose second half is a chart panel, then
 * shows or hides each half according to the requested page type. isSelected reads those same
 * visibility flags back. The chart panel begins as a hidden loading panel under two toolbars while
 * a pooled thread reads every row into a typed DataFrame and passes the result to the EDT.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.DataFrameImpl
import com.intellij.bigdatatools.visualization.dataframe.columns.DoubleColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.IntColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.LongColumn
import com.intellij.bigdatatools.visualization.dataframe.columns.StringColumn
import com.intellij.database.DatabaseDataKeys
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.run.ui.grid.GridMainPanel
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CompositeDataProvider
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.TwoSideComponent
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.EdtScheduledExecutorService
import com.intellij.util.ui.JBUI
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.tables.panel.DSTable
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY

import java.awt.BorderLayout
import java.util.concurrent.TimeUnit

import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.border.CompoundBorder

/**
 * Toggle for the chart-only view; both overrides delegate to the shared companion logic with
 * ViewPageType.CHART, so the table, chart and split toggles all read and write the same splitter
 * state.
 */
class DSShowChartAction : DSShowBaseAction() {
    override fun isSelected(e: AnActionEvent): Boolean = Companion.isSelected(e, ViewPageType.CHART)

    override fun setSelected(e: AnActionEvent, state: Boolean) = Companion.setSelected(e, state, ViewPageType.CHART)


    companion object {
        // Client-property key on the table component; once set, the chart panel exists and later
        // toggles reuse this splitter instead of rebuilding it and reloading data.
        private val SPLIT_KEY: Key<OnePixelSplitter> = Key.create("org.jetbrains.plugins.notebooks.tables.panel.split")

        // Returns the container that holds the grid page: the table component's parent, or one
        // level higher when that parent is already the splitter, so the same container is found
        // before and after wrapping.
        private fun getUnderlyingPanel(e: AnActionEvent): JComponent? =
            when (val component = (e.getData(DS_TABLE_DATA_KEY) as? DSTable ?: return null).component.parent) {
                is OnePixelSplitter -> component.parent as? JComponent
                else -> component as? JComponent
            }

        // A false state is ignored, so unchecking a toggle never changes the layout; only
        // selecting a page type does. Any missing piece (table, viewer, container or GridMainPanel
        // child) ends the call without changes.
        fun setSelected(e: AnActionEvent, state: Boolean, type: ViewPageType) {
            if (!state) return

            val table = e.getData(DS_TABLE_DATA_KEY) as? DSTable ?: return
            var splitter = table.component.getClientProperty(SPLIT_KEY)
                    as? OnePixelSplitter ?: run {
                val viewer = table.viewer ?: return
                val underlyingPanel = getUnderlyingPanel(e) ?: return
                val tablePage = (underlyingPanel.components.find { it is GridMainPanel } as GridMainPanel?) ?: return

                // The new splitter takes the grid page as its first half and a fresh chart panel
                // as its second. It is added to the container and cached under SPLIT_KEY, so this
                // branch runs only while no splitter is cached for the table.
                DSShowChartActionCompanionSetSelectedClosure(tablePage)
                    .also { newSplitter ->
                        newSplitter.firstComponent = tablePage
                        newSplitter.secondComponent = createChartPanel(table, viewer)
                        underlyingPanel.add(newSplitter)
                        UiUtils.putUserData(table.component, SPLIT_KEY, newSplitter)
                    }
            } ?: return

            // For example, TABLE gives first visible and second hidden, CHART the reverse, and
            // SPLIT shows both halves.
            splitter.firstComponent.isVisible = (ViewPageType.SPLIT == type || ViewPageType.TABLE == type)
            splitter.secondComponent.isVisible = (ViewPageType.SPLIT == type || ViewPageType.CHART == type)
        }

        // Without a cached splitter only TABLE counts as selected. Otherwise each type must match
        // both visibility flags exactly, so at most one type reports selected at a time.
        fun isSelected(e: AnActionEvent, type: ViewPageType): Boolean {
            val table = e.getData(DS_TABLE_DATA_KEY) as? DSTable ?: return false
            val splitter = table.component.getClientProperty(SPLIT_KEY) as? OnePixelSplitter
                    ?: return type == ViewPageType.TABLE

            return when (type) {
                ViewPageType.TABLE -> splitter.firstComponent.isVisible && !splitter.secondComponent.isVisible
                ViewPageType.CHART -> !splitter.firstComponent.isVisible && splitter.secondComponent.isVisible
                ViewPageType.SPLIT -> splitter.firstComponent.isVisible && splitter.secondComponent.isVisible
            }
        }

        // Answers DS_TABLE_DATA_KEY with the table and DATA_GRID_KEY with table.disposable when
        // that is a DataGrid, and null for every other key.
        private fun addTableDataProvider(component: JComponent, table: DSTable) {
            addDataProvider(component, DataProvider { dataId ->
                when {
                    DS_TABLE_DATA_KEY.`is`(dataId) -> table
                    DatabaseDataKeys.DATA_GRID_KEY.`is`(dataId) -> table.disposable as? DataGrid
                    else -> null
                }
            })
        }

        // When the component already has a provider, it is removed and re-registered inside a
        // composite with the new one, so its existing keys remain reachable rather than being
        // replaced.
        private fun addDataProvider(component: JComponent, dataProvider: DataProvider) {
            val provider = DataManager.getDataProvider(component)
            if (provider == null) {
                DataManager.registerDataProvider(component, dataProvider)
            } else {
                DataManager.removeDataProvider(component)
                DataManager.registerDataProvider(component, CompositeDataProvider.compose(dataProvider, provider))
            }
        }

        // Returns the panel immediately, holding only toolbars and a hidden loading panel; the
        // rows are read later on a pooled thread.
        private fun createChartPanel(table: DSTable, viewer: DSTableViewer): JPanel {
            val progressBar = JProgressBar()
            val loadingPanel = panel(DSShowChartActionCompanionCreateChartPanelLoadingPanelClosure(progressBar)).apply { isVisible = false }
            // The loading panel is shown only if loading takes longer than the delay
            val loadingShowFuture = EdtScheduledExecutorService.getInstance().schedule(
                { loadingPanel.isVisible = true },
                500,
                TimeUnit.MILLISECONDS
            )
            // The loading panel carries the table provider, and both toolbars target it, so their
            // actions can resolve the table and grid from its data context.
            addTableDataProvider(loadingPanel, table)
            val actionManager = ActionManager.getInstance()

            val leftToolbar = actionManager.createActionToolbar(
                "CHART_IN_JUPYTER_NOTE_TABLE",
                actionManager.getAction("DS.Console.EditorChartResult.Group") as ActionGroup,
                true
            ).apply {
                component.isOpaque = false
                component.border = JBUI.Borders.empty()
                targetComponent = loadingPanel
            }

            val rightToolbar = actionManager.createActionToolbar(
                "CHART_IN_JUPYTER_NOTE_TABLE",
                actionManager.getAction("DS.Console.EditorChartResult.Group.Secondary") as ActionGroup,
                true
            ).apply {
                component.isOpaque = false
                layoutPolicy = ActionToolbar.NOWRAP_LAYOUT_POLICY
                component.border = JBUI.Borders.empty()
                // The secondary toolbar starts hidden, and nothing in this method makes it
                // visible.
                component.isVisible = false
                targetComponent = loadingPanel
            }

            val toolbarPanel = TwoSideComponent(leftToolbar.component, rightToolbar.component).apply {
                isOpaque = false

                border = CompoundBorder(
                    JBUI.Borders.customLine(JBUI.CurrentTheme.Editor.BORDER_COLOR, 0, 0, 1, 0),
                    JBUI.CurrentTheme.Toolbar.horizontalToolbarInsets()?.let {
                        // The bottom inset is one pixel smaller to absorb the one-pixel bottom
                        // line of the compound border. If the theme gives no insets, fixed ones
                        // are used instead.
                        JBUI.Borders.empty(it.top, it.left, it.bottom - 1, it.right)
                    } ?: JBUI.Borders.empty(1, 0, 0, 5)
                )
            }

            val panel = JPanel(BorderLayout()).apply {
                isOpaque = false
                // A one-pixel border on every side frames the chart area, which holds the toolbar
                // row above the loading panel.
                border = JBUI.Borders.customLine(JBUI.CurrentTheme.Editor.BORDER_COLOR, 1)

                add(toolbarPanel, BorderLayout.NORTH)
                add(loadingPanel, BorderLayout.CENTER)
            }

            // Reading all rows runs off the EDT. The finished DataFrame, both toolbars, both
            // panels and the scheduled future are then handed to a closure that runs on the EDT.
            ApplicationManager.getApplication().executeOnPooledThread {
                val progressIndicator = DSShowChartActionCompanionCreateChartPanelProgressIndicatorClosure1x1(progressBar)
                val dataFrame = getDataFrame(viewer, progressIndicator)

                runInEdt(
                    runnable = DSShowChartActionCompanionCreateChartPanelClosure1x1(
                        table,
                        dataFrame,
                        leftToolbar,
                        rightToolbar,
                        panel,
                        loadingPanel,
                        loadingShowFuture
                    )
                )
            }

            return panel
        }

        // Builds a chart page with empty axes and series settings and no column list. It attaches
        // the table provider, loads the DataFrame, and registers the page as a disposable child of
        // table.disposable, so it is disposed together with the table.
        internal fun createChartPanel(table: DSTable, dataFrame: DataFrame): ChartPage =
            ChartPage(
                ChartSettings(AxesSettings(), listOf()),
                SeriesSettingsPanel.Mode.WITHOUT_COLUMNS_LIST
            )
                .also { page ->
                    addTableDataProvider(page.component, table)
                    page.assignDataFrame(dataFrame)

                    Disposer.register(table.disposable, page)
                }

        // Gathers one list per column by chunked loading over rows 0 until nRows, then turns each
        // list into a typed column. The progress fraction goes from 0.0 to 1.0 around the whole
        // step.
        private fun getDataFrame(viewer: DSTableViewer, progressIndicator: ProgressIndicator): DataFrame {
            progressIndicator.fraction = 0.0

            // Takes exactly nColumns elements from the sequence, one list per column, which the
            // chunk closure fills in.
            val data = generateSequence(DSShowChartActionCompanionGetDataFrameDataClosure).take(viewer.nColumns).toList()
            viewer.loadInChunks(
                progressIndicator,
                0,
                viewer.nRows,
                DSShowChartActionCompanionGetDataFrameClosure(viewer, data)
            )

            // Column names lose tabs, newlines and carriage returns; "\tprice\n" becomes "price",
            // and a name left empty becomes "index".
            val cleanupRegex = Regex("[\\t\\n\\r]+")
            val columns = data.mapIndexed { idx, list ->
                val columnName = cleanupRegex.replace(viewer.getColumnName(idx), "")
                    .ifEmpty { "index" }
                // Matching is done on the lowercased dtype. Types up to int32 become IntColumn;
                // uint32 and 64-bit ints become LongColumn, since uint32 can exceed Int range;
                // float32 and float64 become DoubleColumn. Any other or null dtype gives a
                // StringColumn. Cells that are not strings or do not parse become null, so "3.5"
                // in an int32 column yields null, as does a uint64 above Long.MAX_VALUE.
                when (viewer.getColumnDataType(idx)?.lowercase()) {
                    "uint8", "uint16", "int8", "int16", "int32" ->
                        IntColumn(
                            columnName,
                            list.map { (it as? String)?.toIntOrNull() }.toMutableList()
                        )
                    "uint32", "uint64", "int64" ->
                        LongColumn(
                            columnName,
                            list.map { (it as? String)?.toLongOrNull() }.toMutableList()
                        )
                    "float32", "float64" ->
                        DoubleColumn(
                            columnName,
                            list.map { (it as? String)?.toDoubleOrNull() }.toMutableList()
                        )
                    else -> StringColumn(
                        columnName,
                        list.map { it?.toString() }.toMutableList()
                    )
                }
            }.toMutableList()

            // Set only after every column has been converted, so reaching full progress means the
            // DataFrame is complete.
            progressIndicator.fraction = 1.0

            return DataFrameImpl(columns)
        }
    }
}
