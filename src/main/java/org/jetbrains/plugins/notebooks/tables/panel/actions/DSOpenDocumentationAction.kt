/*
 * Toolbar action that opens the table viewer's documentation URL in the browser. update shows the
 * action only when the viewer reports both a table type and a documentation URL. It then picks an
 * icon by library family and builds the text from the bundle. actionPerformed reads the URL from
 * the event context again rather than keeping it from update.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.python.jupyter.tables.icons.PythonJupyterTablesIcons.Dataframes
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY

class DSOpenDocumentationAction : AnAction() {
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        val tableType = e.getData(DS_TABLE_DATA_KEY)?.viewer?.tableType
        val documentationUrl = e.getData(DS_TABLE_DATA_KEY)?.viewer?.documentationUrl

        // A missing table, viewer, type or URL hides and disables the action, and the return below
        // then skips setting the icon and text.
        e.presentation.setEnabledAndVisible(tableType != null && documentationUrl != null)

        if (!e.presentation.isVisible) return

        // Series and data frame types of one library share an icon, and any other type falls back
        // to the generic help icon.
        e.presentation.icon = when (tableType) {
            DSTableDataType.POLARS_SERIES, DSTableDataType.POLARS_DATA_FRAME -> Dataframes.Polars
            DSTableDataType.PANDAS_DATA_FRAME, DSTableDataType.PANDAS_SERIES -> Dataframes.Pandas
            DSTableDataType.NUMPY_ARRAY -> Dataframes.NumPy
            else -> AllIcons.Actions.Help
        }
        e.presentation.text = DSTableBundle.message("action.DS.OpenDocumentation.text", tableType?.textForDocumentationTooltip ?: "")
    }

    override fun actionPerformed(e: AnActionEvent) {
        // If the URL is gone by the time of the click, the action silently does nothing.
        val documentationUrl = e.getData(DS_TABLE_DATA_KEY)?.viewer?.documentationUrl ?: return
        BrowserUtil.browse(documentationUrl)
    }
}
