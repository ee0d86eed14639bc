// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.libraries

/** A library of the project: a name such as "Maven: group:artifact:version". */
interface Library {
  val name: String?

  /** Changes to the library's roots; the stand-in keeps no roots. */
  val modifiableModel: ModifiableModel
    get() = object : ModifiableModel {}

  interface ModifiableModel {
    fun addRoot(url: String, rootType: com.intellij.openapi.roots.OrderRootType) {}
    fun commit() {}
  }
}
