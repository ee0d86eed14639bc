// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dataSource

/** A data source defined on this machine: its name and JDBC URL. */
class LocalDataSource(val name: String, val url: String, val user: String? = null, val password: String? = null)
