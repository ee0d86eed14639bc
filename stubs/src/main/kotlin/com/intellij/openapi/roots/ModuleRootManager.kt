// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.PythonSdkUtil

/** The roots and SDK of a module. */
class ModuleRootManager private constructor(private val module: Module) {
  val sdk: Sdk? get() = PythonSdkUtil.findPythonSdk(module)

  companion object {
    @JvmStatic
    fun getInstance(module: Module): ModuleRootManager = ModuleRootManager(module)
  }
}
