// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.libraries

object LibraryUtil {
  /** A new library of the table, with the given name. */
  @JvmStatic
  fun createLibrary(table: LibraryTable, name: String): Library = object : Library {
    // The library is not added to the table here, unlike the platform.
    override val name: String = name
  }
}
