/*
 * Opens the table from a notebook output in a separate editor tab. update shows the action only
 * when a table is in context and the grid is not already hosted by a DSTableFileEditor, so a table
 * tab does not offer to open itself again. actionPerformed wraps the viewer in a
 * DSTableVirtualFile titled from the static table data and opens it through FileEditorManager.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.database.DatabaseDataKeys
import com.intellij.database.datagrid.getOuterFileEditor
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DSTableViewerImpl
import org.jetbrains.plugins.notebooks.tables.editor.DSTableFileEditor
import org.jetbrains.plugins.notebooks.tables.editor.DSTableVirtualFile
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY

class DSOpenInNewTabAction : DumbAwareAction() {
    override fun getActionUpdateThread() = ActionUpdateThread.EDT

    override fun update(e: AnActionEvent) {
        val dfTable = e.getData(DS_TABLE_DATA_KEY)

        val dataGrid = e.getData(DatabaseDataKeys.DATA_GRID_KEY)
        val outerFileEditor = getOuterFileEditor(dataGrid)
        // With no grid in context, outerFileEditor can be null, and null is not a
        // DSTableFileEditor, so the action stays visible whenever a table is present.
        val isVisible = dfTable != null && outerFileEditor !is DSTableFileEditor

        e.presentation.setEnabledAndVisible(isVisible)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val dfTable = e.getData(DS_TABLE_DATA_KEY) ?: return
        val project = e.project ?: return
        // Only a DSTableViewerImpl supplies the dataId needed for the static data lookup. With any
        // other viewer the action does nothing.
        val viewer = dfTable.viewer as? DSTableViewerImpl ?: return
        val tableDataId = viewer.dataId

        val staticTableData = DSTableDataManager.getInstance(project).getStaticTableData(tableDataId)

        // When the lookup gives no static data for this id, the tab is titled "Out".
        val editorTabName = staticTableData?.editorTabName ?: "Out"
        val file = DSTableVirtualFile(editorTabName, project, viewer)
        val openFileDescriptor = OpenFileDescriptor(project, file)

        // Passing true moves focus to the newly opened editor.
        FileEditorManager.getInstance(project).openEditor(openFileDescriptor, true)
    }
}
