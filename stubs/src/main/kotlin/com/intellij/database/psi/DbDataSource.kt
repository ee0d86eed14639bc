// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.psi

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.lang.Language
import javax.swing.Icon

/** A data source of the project as the SQL support sees it. */
interface DbDataSource {
  val name: String
  val dbms: Dbms
  val language: Language
  val queryLanguage: Language
  val icon: Icon?
  val delegate: LocalDataSource
}
