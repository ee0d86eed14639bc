/*
 * Builds a Swing panel that shows a Python debugger value as a data table. The value's table type
 * is resolved, and the value is wrapped in a DSTableVirtualFile whose command executor works
 * through the value's frame accessor; that file is handed to a DsTablePanel. A container listener
 * then waits for the panel to add a child and takes the table data from that child's data
 * provider. It installs a grid header that puts the caller's extra actions around two registered
 * action groups, and finally passes the grid to onGridCreated.
 */
package org.jetbrains.plugins.notebooks.tables.api

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridUtil
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.scientific.PyDataViewTableFactory
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.tables.editor.DSTableVirtualFile
import org.jetbrains.plugins.notebooks.tables.editor.DsTablePanel
import org.jetbrains.plugins.notebooks.tables.panel.DSTableImpl
import org.jetbrains.plugins.notebooks.tables.panel.DS_TABLE_DATA_KEY
import org.jetbrains.plugins.notebooks.tables.py.DSFrameAccessorCommandExecutor

class PyDataViewTableFactoryImpl : PyDataViewTableFactory {

  override fun createTable(project: Project,
                           debugValue: PyDebugValue,
                           leftAdditionalAction: AnAction,
                           rightAdditionalFirstAction: AnAction,
                           rightAdditionalLastAction: AnAction,
                           onGridCreated: (DataGrid) -> Unit): JPanel {
    // A value whose type cannot be resolved fails with IllegalStateException instead of producing
    // a table of unknown kind.
    val type = getDSTableDataType(debugValue) ?: error("getDSTableDataType cannot determine type")
    // The debug value's name serves as both tab name and variable name, and this constructor makes
    // the file load the full table.
    val file = DSTableVirtualFile(debugValue.name, debugValue.name, type, DSFrameAccessorCommandExecutor(debugValue.frameAccessor))
    val panel = DsTablePanel(project, file)
    // The grid is reachable only after the panel adds its child, so header setup waits for
    // componentAdded and runs once for each child added.
    panel.addContainerListener(object : ContainerAdapter() {
      override fun componentAdded(e: ContainerEvent) {
        // A child yielding no data provider, neither through DataManager nor by implementing
        // DataProvider itself, is skipped.
        val dataProvider = DataManager.getDataProvider(e.child as JComponent) ?: (e.child as? DataProvider) ?: return
        val tableData = DS_TABLE_DATA_KEY.getData(dataProvider) as DSTableImpl

        val actionGroupName = "DS.Console.EditorTableResult.Group.Short"
        val secondaryActionsGroupName = "Base.Console.TableResult.Group.Secondary.Short"

        val actionManager = ActionManager.getInstance()

        val leftActionGroup = actionManager.getAction(actionGroupName) as ActionGroup
        // The registered group's children are copied into a new group, so appending
        // leftAdditionalAction leaves the shared registered group unchanged.
        val newLeftActionGroup = DefaultActionGroup(leftActionGroup.getChildren(null).toList()).apply { add(leftAdditionalAction) }

        val rightActionGroup = actionManager.getAction(secondaryActionsGroupName) as ActionGroup
        // Resulting order on the right: the first extra action, then the registered secondary
        // actions, then the last extra action.
        val newRightActionGroup = DefaultActionGroup().apply {
          add(rightAdditionalFirstAction)
          addAll(rightActionGroup.getChildren(null).toList())
          add(rightAdditionalLastAction)
        }
        GridUtil.addGridHeaderComponent(tableData.grid, true, newLeftActionGroup, newRightActionGroup)
        // The callback receives the grid only after its header is installed.
        onGridCreated(tableData.grid)
      }
    })
    return panel
  }
}
