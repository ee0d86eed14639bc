// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dataSource.connection

/** Who holds a database connection. */
abstract class DGDepartment(val name: String) {
  class RunConfigurationRunner(name: String) : DGDepartment(name)
}
