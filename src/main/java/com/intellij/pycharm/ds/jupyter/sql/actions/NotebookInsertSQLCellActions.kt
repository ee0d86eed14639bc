/*
 * Header value shared by both insert-SQL-cell actions for new cells.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

internal const val customSqlHeader = "sql"
