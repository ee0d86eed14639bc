/*
 * Builds default result variable names df_sql, df_sql1, df_sql2 and so on, one sequence per
 * notebook file, with the last used number kept as user data on the VirtualFile.
 * createVariableName draws the next number; updateCounter lifts it past names already present.
 * Both counter functions are @Synchronized and share one lock.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

private val regexVariableName = "df_sql[0-9]*".toRegex()
private val SQL_CELL_VARIABLE_COUNTER = Key.create<Int>("SqlCellVariableCounter")

/**
 * Counter 0 gives plain df_sql; any later value becomes the suffix.
 */
fun createVariableName(virtualFile: VirtualFile) = "df_sql${getAndUpdateCounter(virtualFile).takeIf { it != 0 } ?: ""}"

// Raises the per-file counter to the numeric suffix of an already used generated name
@Synchronized
fun updateCounter(virtualFile: VirtualFile, variableName: String) {
    if (variableName.matches(regexVariableName)) {
        val counter = "[0-9]+".toRegex().find(variableName)?.value?.toInt() ?: 0
        // -1 when unset, so even df_sql (counter 0) is recorded.
        val prevCounter = virtualFile.getUserData(SQL_CELL_VARIABLE_COUNTER) ?: -1
        if (counter > prevCounter) {
            virtualFile.putUserData(SQL_CELL_VARIABLE_COUNTER, counter)
        }
    }
}

@Synchronized
fun getAndUpdateCounter(virtualFile: VirtualFile): Int {
    val prevCounter = virtualFile.getUserData(SQL_CELL_VARIABLE_COUNTER)?.let { it + 1 } ?: 0
    virtualFile.putUserData(SQL_CELL_VARIABLE_COUNTER, prevCounter)
    return prevCounter
}
