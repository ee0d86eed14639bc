// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("OuterFileEditor")
package com.intellij.database.datagrid

import com.intellij.openapi.fileEditor.FileEditor

/** The file editor that holds [grid]; the stand-in's grids are in none. */
fun getOuterFileEditor(grid: DataGrid?): FileEditor? = null
