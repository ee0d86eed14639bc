// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.scientific

import com.intellij.database.datagrid.DataGrid
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyDebugValue
import javax.swing.JPanel

/** Makes the table of the Python plug-in's data view for a debugger's value. */
interface PyDataViewTableFactory {
  fun createTable(project: Project, debugValue: PyDebugValue, leftAdditionalAction: AnAction, rightAdditionalFirstAction: AnAction,
                  rightAdditionalLastAction: AnAction, onGridCreated: (DataGrid) -> Unit): JPanel
}
