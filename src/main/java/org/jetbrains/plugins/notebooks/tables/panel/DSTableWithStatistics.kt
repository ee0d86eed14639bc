/*
 * Adds a column statistics header to a table panel once the data description for a loaded frame is
 * ready. `updateData` checks whether the viewer qualifies, requests the description and waits for
 * it on a shared coroutine scope. It then builds the header on the UI thread. The header's display
 * mode comes from the table settings and is reapplied whenever those settings change.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.run.ui.table.TableResultView
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.service
import com.intellij.util.PlatformUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.tables.DSGridLoader
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.tables.panel.statistics.DSStatisticsTableHeader
import org.jetbrains.plugins.notebooks.tables.settings.DSTablesSettingsChangeListener
import org.jetbrains.plugins.notebooks.tables.settings.DSTablesSettingsState

class DSTableWithStatistics(grid: DataGrid, loader: DSGridLoader) :
    DSTableImpl(grid, loader) {

    /**
     * The grid's result view is assumed to be a `TableResultView`. The header and its mode are set
     * on it.
     */
    private val underlyingTable = grid.getResultView() as TableResultView
    private var statisticsHeader: DSStatisticsTableHeader? = null

    override fun updateData(commandText: String, viewer: DSTableViewer) {
        super.updateData(commandText, viewer)

        val tableType = viewer.tableType
        val dataDescription = viewer.dataFrameInfo.dataDescription

        // A header is only added when all of these hold: the full table is loaded, the IDE is
        // DataSpell, there are at most 200 columns, a description exists, and the type is a pandas
        // or polars frame or series. For example, a 250-column DataFrame gets no header.
        if (viewer.loadFullTable &&
            PlatformUtils.isDataSpell() &&
            viewer.nColumns <= 200 &&
            dataDescription != null &&
            (tableType == DSTableDataType.PANDAS_DATA_FRAME ||
                    tableType == DSTableDataType.PANDAS_SERIES ||
                    tableType == DSTableDataType.POLARS_DATA_FRAME ||
                    tableType == DSTableDataType.POLARS_SERIES)
        ) {

            dataDescription.request()
            service<DSTableCoroutineScope>().coroutineScope.launch {
                dataDescription.await()
                // This switches to the UI thread with any modality, so the header is attached even
                // while a modal dialog is open.
                withContext(Dispatchers.Main + ModalityState.any().asContextElement()) {
                    addStatisticsHeader(viewer)
                }
            }
        }
    }

    internal fun addStatisticsHeader(viewer: DSTableViewer): DSStatisticsTableHeader {
        statisticsHeader = DSStatisticsTableHeader(underlyingTable, viewer)
        underlyingTable.setStatisticsHeader(statisticsHeader as StatisticsTableHeader)
        setStatisticsPanelModeFromSettings()
        // The settings subscription is made each time a header is added.
        initDSTablesSettingsListener()
        return statisticsHeader!!
    }

    private fun initDSTablesSettingsListener() {
        // The connection is bound to the result view as its disposable, so it ends when the view
        // is disposed.
        val applicationBus = ApplicationManager.getApplication().messageBus.connect(underlyingTable)
        applicationBus.subscribe(DSTablesSettingsChangeListener.DS_TABLES_SETTINGS_TOPIC,
                                 DSTablesSettingsChangeListener {
                                     setStatisticsPanelModeFromSettings()
                                 })
    }

    private fun setStatisticsPanelModeFromSettings() {
        val defaultStatisticsPanelMode = DSTablesSettingsState.getInstance().statisticsPanelsDefaultMode
        underlyingTable.setStatisticsPanelMode(defaultStatisticsPanelMode)
    }
}
