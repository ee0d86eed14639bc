package org.jetbrains.plugins.notebooks.tables

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.getTableDataProvider
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.tables.panel.updateData

/**
 * The tables that the project shows: each load gets a [DataId] under which its viewer and its
 * static output are kept until [removeData]; the viewer is shown in a grid in the panel of the load.
 */
@Service(Service.Level.PROJECT)
class DSTableDataManager(private val project: Project) {
  /**
   * Both maps use the same keys. removeData clears a key from both.
   */
  private val viewers = ConcurrentHashMap<DataId, DSTableViewer>()
  private val staticData = ConcurrentHashMap<DataId, DSTableOutputData>()

  /**
   * Loads a table and keeps its viewer under a new id: from the kernel when [commandExecutor] can
   * run commands and the output names a variable, else (or when the kernel fails and the provider
   * allows it) from the static output's text.
   */
  @Throws(DSTableDataException::class)
  fun addNewTableData(project: Project, commandExecutor: DSTableCommandExecutor?, data: DSTableOutputData,
                      panelInfo: DSPanelInfo, loadFullTable: Boolean): DataId {
    val dataId = DataId()
    // Chosen before the kernel is tried, so the static fallback uses the same provider.
    val provider = getTableDataProvider(project, data.dataType, data.tableText)
    val variable = data.varName
    val viewer = try {
      // Goes static when there is no executor, no variable, or the kernel cannot run now.
      if (commandExecutor == null || variable == null || !commandExecutor.isExecutionAvailable()) null
      else DSTableViewerImpl(dataId, variable, variable, commandExecutor, provider,
                             provider.getTableInfo(commandExecutor, variable, data.tableText.staticTableText), panelInfo, loadFullTable)
    }
    catch (e: DSTableDataException) {
      // A provider without static fallback passes the error on, and nothing is stored.
      if (!provider.isFallbackToStaticTableSupported) throw e
      LOG.warn(e)
      null
    } ?: run {
      // Static rows are parsed from the text up front. A missing variable name becomes "".
      val text = data.tableText.staticTableText
      DSTableViewerImpl(dataId, variable ?: "", variable ?: "", commandExecutor, provider, provider.parseTextToFrameInfo(text),
                        panelInfo, loadFullTable, provider.parseTextToTableData(dataId, text))
    }
    // Stored before updateData, so the panel can find the viewer by its id.
    viewers[dataId] = viewer
    staticData[dataId] = data
    // Without a variable, the tab name titles the panel.
    updateData(project, data.varName ?: data.editorTabName, viewer, panelInfo, data.dataType)
    return dataId
  }

  fun getViewer(dataId: DataId): DSTableViewer? = viewers[dataId]

  fun getStaticTableData(dataId: DataId): DSTableOutputData? = staticData[dataId]

  fun getDimensionText(dataId: DataId): String? = viewers[dataId]?.dimensionText

  /**
   * An unknown id does nothing. Disposing the viewer drops its cached rows.
   */
  fun removeData(dataId: DataId) {
    staticData.remove(dataId)
    viewers.remove(dataId)?.dispose()
  }

  companion object {
    val LOG: Logger = Logger.getInstance(DSTableDataManager::class.java)

    @JvmStatic
    fun getInstance(project: Project): DSTableDataManager = project.getService(DSTableDataManager::class.java)
  }
}
