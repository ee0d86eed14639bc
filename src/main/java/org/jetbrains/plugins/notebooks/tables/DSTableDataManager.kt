package org.jetbrains.plugins.notebooks.tables

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer

/**
 * The tables that the project shows: each load gets a [DataId] under which its viewer and its
 * static output are kept until [removeData].
 */
@Service(Service.Level.PROJECT)
class DSTableDataManager(private val project: Project) {
  private val viewers = ConcurrentHashMap<DataId, DSTableViewer>()
  private val staticData = ConcurrentHashMap<DataId, DSTableOutputData>()

  fun getViewer(dataId: DataId): DSTableViewer? = viewers[dataId]

  fun getStaticTableData(dataId: DataId): DSTableOutputData? = staticData[dataId]

  fun getDimensionText(dataId: DataId): String? = viewers[dataId]?.dimensionText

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
