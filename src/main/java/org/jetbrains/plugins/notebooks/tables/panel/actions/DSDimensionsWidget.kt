/*
 * Shows the current table's dimensions as a toolbar label. On a background thread, update reads
 * the table from the event context and, once it has a viewer, sets the label text from
 * getDimensionsText. Clicking the label does nothing.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.ex.ToolbarLabelAction
import org.jetbrains.plugins.notebooks.tables.panel.DSTable
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY

class DSDimensionsWidget : ToolbarLabelAction(), CustomComponentAction {

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        // If the context has no DSTable or the table has no viewer, update returns early and
        // leaves the previous label text in place.
        val table = e.getData(DS_TABLE_DATA_KEY) as? DSTable ?: return
        val viewer = table.viewer ?: return
        e.presentation.text = table.getDimensionsText(viewer)
    }

    override fun actionPerformed(e: AnActionEvent) {
    }
}
