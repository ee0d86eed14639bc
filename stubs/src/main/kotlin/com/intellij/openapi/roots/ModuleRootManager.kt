// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk

/** A module's roots and its SDK; the stand-in has no SDKs. */
class ModuleRootManager(val module: Module) {
  val sdk: Sdk? get() = null

  companion object {
    @JvmStatic
    fun getInstance(module: Module): ModuleRootManager = ModuleRootManager(module)
  }
}
