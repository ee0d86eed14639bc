// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar

/** The libraries a module depends on: the stand-in's modules depend on all the project's libraries. */
class OrderEnumerator private constructor(private val module: Module) {
  fun forEachLibrary(processor: (Library) -> Boolean) {
    for (library in LibraryTablesRegistrar.getInstance().getLibraryTable(module.project).libraries) if (!processor(library)) return
  }

  companion object {
    @JvmStatic
    fun orderEntries(module: Module): OrderEnumerator = OrderEnumerator(module)
  }
}
