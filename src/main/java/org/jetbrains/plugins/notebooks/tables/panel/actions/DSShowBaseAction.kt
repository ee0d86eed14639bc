/*
 * Base for toggle actions that switch a table's view, with the page kinds listed in ViewPageType.
 * It decides only visibility and leaves the toggle state to subclasses. update runs the toggle
 * action's own update first. It then hides the action when there is no grid, when the grid has
 * nested tables enabled, or when the viewer does not load the full table.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.database.DatabaseDataKeys
import com.intellij.database.datagrid.DataGridWithNestedTables
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareToggleAction
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY

abstract class DSShowBaseAction : DumbAwareToggleAction() {
    enum class ViewPageType {
        TABLE, CHART, SPLIT
    }

    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        super.update(e)
        val grid = e.getData(DatabaseDataKeys.DATA_GRID_KEY) ?: run {
            e.presentation.setEnabledAndVisible(false)
            return
        }
        // A grid that is not a DataGridWithNestedTables counts as having no nested table support.
        val isNestedTablesSupported = (grid as? DataGridWithNestedTables)?.let { it.isNestedTableSupportEnabled } ?: false

        // Shown only for fully loaded tables in grids without nested table support
        e.presentation.setEnabledAndVisible(
            !isNestedTablesSupported && (e.getData(DS_TABLE_DATA_KEY)?.viewer?.loadFullTable ?: false)
        )
    }
}
