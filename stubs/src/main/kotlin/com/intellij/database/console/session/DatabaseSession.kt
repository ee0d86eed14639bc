// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.console.session

import com.intellij.database.dataSource.LocalDataSource

/** A named session on a data source. */
class DatabaseSession(val dataSource: LocalDataSource, val title: String)
