// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.roots.libraries.LibraryTable

/** Changes to a module's roots, applied by [commit]: the stand-in keeps module roots nowhere. */
class ModifiableRootModel {
  val contentEntries = ArrayList<ContentEntry>()

  val moduleLibraryTable: LibraryTable = LibraryTable(java.io.File(""))

  fun addContentEntry(url: String): ContentEntry = ContentEntry(url).also { contentEntries.add(it) }

  fun inheritSdk() {}

  fun commit() {}
}
