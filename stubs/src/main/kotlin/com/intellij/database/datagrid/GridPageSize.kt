// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("GridPageSize")
package com.intellij.database.datagrid

/** The grid's page size, as its helper gives it. */
fun setPageSize(hookUp: GridDataHookUpBase<*, *>, helper: GridHelper) {
  hookUp.pageModel.pageSize = helper.getDefaultPageSize()
}
