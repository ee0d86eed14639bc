// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.database.run.ui.TableResultPanel

/** Helpers of grids. */
object GridUtil {
  @JvmStatic
  fun trySetSettingsProvider(grid: DataGrid, appearance: DataGridAppearance) {}

  /** The file editor that stands for [grid] in a data context; the stand-in has none. */
  @JvmStatic
  fun getOrCreateEditorWrapper(grid: DataGrid, project: Project, name: () -> String): FileEditor? = null

  /** The toolbar above the grid, of these action groups; the stand-in shows none. */
  @JvmStatic
  fun addGridHeaderComponent(grid: DataGrid, addPageNavigation: Boolean, groupId: String, secondaryGroupId: String) {}

  @JvmStatic
  fun addGridHeaderComponent(grid: DataGrid, addPageNavigation: Boolean, group: ActionGroup, secondaryGroup: ActionGroup) {}

  /** Adds [provider] to the data that [grid] gives to actions. */
  @JvmStatic
  fun addDataProvider(grid: DataGrid, provider: DataProvider) {
    (grid as? TableResultPanel)?.addDataProvider(provider)
  }
}
