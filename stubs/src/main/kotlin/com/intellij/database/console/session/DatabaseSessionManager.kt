// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.console.session

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.openapi.project.Project

object DatabaseSessionManager {
  /**
   * Ignores all arguments but dataSource; readOnly does nothing here.
   */
  @JvmStatic
  fun getFacade(project: Project, dataSource: LocalDataSource, user: Any?, schema: Any?, readOnly: Boolean, tracker: Any?,
                department: DGDepartment): DatabaseSessionFacade = DatabaseSessionFacade(dataSource)

  @JvmStatic
  fun getSession(project: Project, dataSource: LocalDataSource, title: String): DatabaseSession = DatabaseSession(dataSource, title)
}
