// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.libraries

import com.intellij.openapi.project.Project

object LibraryTablesRegistrar {
  private val tables = java.util.concurrent.ConcurrentHashMap<String, LibraryTable>()

  @JvmStatic
  fun getInstance(): LibraryTablesRegistrar = this

  fun getLibraryTable(project: Project): LibraryTable =
    tables.computeIfAbsent(project.basePath ?: ".") { LibraryTable(java.io.File(it, ".libraries")) }
}
