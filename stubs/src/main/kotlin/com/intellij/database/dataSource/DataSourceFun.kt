// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dataSource

import com.intellij.database.psi.DbDataSource

object DataSourceFun {
  @JvmStatic
  fun getLocalDataSource(dataSource: DbDataSource?): LocalDataSource? = dataSource?.delegate
}
