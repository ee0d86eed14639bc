/*
 * Builds the table panel used for data-science tables. `createTable` makes one `DSDataHookUp` and
 * one `DSGridHelper` and shares them with a `TableResultPanel`. The panel's UI callback installs
 * cell editing, renderers, a formatter and appearance options on the grid, shaped by `panelInfo`
 * and the hierarchical flag. After that, the method adds a focus-on-click listener and header
 * action groups. It returns the panel wrapped together with the hook-up's loader in a
 * `DSTableWithStatistics`.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.DataGridAppearance
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridHelper
import com.intellij.database.datagrid.GridUtil
import com.intellij.database.datagrid.setPageSize
import com.intellij.database.extractors.BaseObjectFormatter
import com.intellij.database.run.ui.TableResultPanel
import com.intellij.database.run.ui.grid.editors.GridCellEditorHelper
import com.intellij.database.run.ui.grid.editors.GridCellEditorHelperImpl
import com.intellij.database.run.ui.grid.renderers.CollapsedCellRendererFactory
import com.intellij.database.run.ui.grid.renderers.DefaultBooleanRendererFactory
import com.intellij.database.run.ui.grid.renderers.DefaultNumericRendererFactory
import com.intellij.database.run.ui.grid.renderers.DefaultTextRendererFactory
import com.intellij.database.run.ui.grid.renderers.GridCellRendererFactories
import com.intellij.database.run.ui.grid.renderers.NestedTableCellRendererFactory
import com.intellij.database.settings.DataGridAppearanceSettings
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.util.PlatformUtils
import com.intellij.util.ui.JBUI
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.function.BiConsumer
import org.jetbrains.plugins.notebooks.tables.DSDataHookUp
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo

object DSTableProviderImpl : DSTableProvider {

    override fun createTable(project: Project, panelInfo: DSPanelInfo?, enableHierarchicalSupport: Boolean): DSTable {

        val dataHookUp = DSDataHookUp(project, enableHierarchicalSupport)
        // With no `panelInfo`, the helper treats the table as inside a notebook. It only gets the
        // data model when hierarchical support is on.
        val helper = DSGridHelper(
            panelInfo?.insideNotebook ?: true,
            if (enableHierarchicalSupport) dataHookUp.dataModel else null
        )

        // Page size is set from the same hook-up and helper before the panel is built on them.
        setPageSize(dataHookUp, helper)

        val tableResultPanelPopupGroup = ActionManager.getInstance().getAction("DS.Table.TableResult.PopupGroup")

        // The panel invokes this callback with its grid and appearance. It captures `helper`,
        // `panelInfo` and the hierarchical flag, so every table built here gets its own settings.
        val createUi: BiConsumer<DataGrid, DataGridAppearance> = BiConsumer { grid, appearance ->
            GridUtil.trySetSettingsProvider(grid, appearance)
            GridCellEditorHelper.set(grid, GridCellEditorHelperImpl())
            GridHelper.set(grid, helper)

            val defaultFactories = listOf(
                DefaultBooleanRendererFactory(grid),
                DefaultNumericRendererFactory(grid),
                DefaultTextRendererFactory(grid),
            )

            val rendererFactories =
                if (enableHierarchicalSupport)
                    // Nested and collapsed-cell renderers are listed ahead of the boolean, numeric
                    // and text defaults. Without hierarchical support, the list holds only the
                    // three defaults.
                    listOf(CollapsedCellRendererFactory(grid), NestedTableCellRendererFactory(grid)) + defaultFactories
                else
                    defaultFactories

            GridCellRendererFactories.set(grid, GridCellRendererFactories(rendererFactories))

            // A single formatter instance is created per grid and handed out for every formatter
            // request.
            val baseFormatter = BaseObjectFormatter()
            grid.setObjectFormatterProvider { baseFormatter }
            appearance.setTransparentColumnHeaderBackground(false)
            appearance.setTransparentRowHeaderBackground(true)
            appearance.setAnonymousColumnName("")
            appearance.setResultViewAllowMultilineColumnLabels(true)
            // Striping follows the global data grid appearance setting at the time the UI is
            // built.
            appearance.setResultViewStriped(DataGridAppearanceSettings.getSettings().isStripedTable)
            appearance.addSpaceForHorizontalScrollbar(true)

            if (panelInfo?.scrollPastLastLine == true) {
                // Scrolling past the last line is done by showing five extra empty rows after the
                // data.
                appearance.setResultViewAdditionalRowsCount(5)
            }

            if (panelInfo?.showBorder == true) {
                grid.panel.component.border = JBUI.Borders.customLine(JBUI.CurrentTheme.Editor.BORDER_COLOR, 1)
            }
        }

        // `getData` is overridden so that a `FILE_EDITOR` request gets an editor wrapper created
        // for this panel. Every other key falls through to the base panel.
        val result = object : TableResultPanel(project, dataHookUp, tableResultPanelPopupGroup as ActionGroup, createUi) {

            override fun getData(dataId: String): Any? {
                return when {
                    PlatformCoreDataKeys.FILE_EDITOR.`is`(dataId) -> GridUtil.getOrCreateEditorWrapper(this, project) { "" }
                    else -> super.getData(dataId)
                }
            }

            @Suppress("UNUSED")
            protected fun getInitialPosition(column: GridColumn): Int = 0
        }

        result.addResultViewMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent?) {
                // Any click in the result view moves IDE focus to the panel's preferred focus
                // component, so keyboard actions apply to this table.
                IdeFocusManager.getInstance(project).requestFocus(result.preferredFocusedComponent as Component, true)
            }
        })

        // The secondary header actions come from a different action group in DataSpell than in
        // other IDEs.
        val secondaryActionsGroupName =
            if (PlatformUtils.isDataSpell()) {
                "DS.Console.TableResult.Group.Secondary"
            } else {
                "Base.Console.TableResult.Group.Secondary"
            }

        GridUtil.addGridHeaderComponent(result, true, "DS.Console.EditorTableResult.Group", secondaryActionsGroupName)

        // The statistics wrapper keeps the hook-up's loader alongside the panel.
        return DSTableWithStatistics(result, dataHookUp.loader)
    }
}
