// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.console.session

import com.intellij.database.console.client.VisibleDatabaseSessionClient
import com.intellij.database.dataSource.LocalDataSource

/** The connection point of a data source: gives clients of its sessions. */
class DatabaseSessionFacade(val dataSource: LocalDataSource) {
  fun client(session: DatabaseSession): VisibleDatabaseSessionClient = VisibleDatabaseSessionClient(session)
}
