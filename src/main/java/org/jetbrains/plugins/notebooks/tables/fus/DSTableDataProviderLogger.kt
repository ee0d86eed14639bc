/*
 * Counts table usage for the IDE's feature usage statistics with three events: table info loaded,
 * data loaded and data sorted. Each event is logged with the table type, the calling plugin and
 * the data accessor class.
 */
package org.jetbrains.plugins.notebooks.tables.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.internal.statistic.utils.PluginInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType

object DSTableDataProviderLogger : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  /**
   * Version 2 of the ds.tables group; the events below are registered in it and share the same
   * three fields.
   */
  private val GROUP = EventLogGroup("ds.tables", 2)

  private val tableType = EventFields.Enum("table_type", DSTableDataType::class.java)
  /**
   * Records the class of the data accessor; the logging methods accept null for it.
   */
  private val dataAccessor = EventFields.Class("data_accessor")

  private val tableInfoLoaded =
    GROUP.registerEvent("table.info.loaded", tableType, EventFields.PluginInfo, dataAccessor)

  private val tableDataLoaded =
    GROUP.registerEvent("table.data.loaded", tableType, EventFields.PluginInfo, dataAccessor)

  private val tableDataSorted =
    GROUP.registerEvent("table.data.sorted", tableType, EventFields.PluginInfo, dataAccessor)

  fun tableInfoLoaded(tableType: DSTableDataType, pluginInfo: PluginInfo, dataAccessorClass: Class<*>?) {
    tableInfoLoaded.log(tableType, pluginInfo, dataAccessorClass)
  }

  fun tableDataLoaded(tableType: DSTableDataType, pluginInfo: PluginInfo, dataAccessorClass: Class<*>?) {
    tableDataLoaded.log(tableType, pluginInfo, dataAccessorClass)
  }

  fun tableDataSorted(tableType: DSTableDataType, pluginInfo: PluginInfo, dataAccessorClass: Class<*>?) {
    tableDataSorted.log(tableType, pluginInfo, dataAccessorClass)
  }
}
