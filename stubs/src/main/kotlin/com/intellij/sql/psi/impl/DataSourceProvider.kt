// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.sql.psi.impl

import com.intellij.database.psi.DbDataSource
import com.intellij.psi.PsiFile

/** Tells the SQL support which data sources a file's SQL runs against. */
interface DataSourceProvider {
  fun getDataSources(element: PsiFile): List<DbDataSource>
}
