/*
 * Returns the first project data source whose name exactly equals the given name, or null when the
 * name is null or nothing matches.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPsiFacade
import com.intellij.openapi.project.Project

fun findDataBaseByName(project: Project, dbName: String?): DbDataSource? {
  dbName ?: return null

  return DbPsiFacade.getInstance(project).dataSources
    .find { it.name == dbName }
}
