/*
 * Classifies an executed SQL cell's outcome for the usage-statistics event.
 */
package com.intellij.pycharm.ds.jupyter.sql.fus

enum class SQLCellExecutionOutputType {
  ERROR, TABLE, EMPTY, MANY_TABLES
}
