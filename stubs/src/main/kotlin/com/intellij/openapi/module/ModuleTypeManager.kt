// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.module

/** The kinds of modules: the stand-in knows one, the default. */
class ModuleTypeManager private constructor() {
  class ModuleType(val id: String)

  val defaultModuleType: ModuleType = ModuleType("EMPTY_MODULE")

  companion object {
    private val instance = ModuleTypeManager()

    @JvmStatic
    fun getInstance(): ModuleTypeManager = instance
  }
}
