// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.PythonSdkUtil

/** The roots and SDK of a module: its one content root is the folder of its module file. */
class ModuleRootManager private constructor(private val module: Module) {
  val sdk: Sdk? get() = PythonSdkUtil.findPythonSdk(module)

  val contentRoots: Array<VirtualFile>
    get() = listOfNotNull(ProjectUtil.guessModuleDir(module)).toTypedArray()

  val modifiableModel: ModifiableRootModel
    get() = ModifiableRootModel()

  companion object {
    @JvmStatic
    fun getInstance(module: Module): ModuleRootManager = ModuleRootManager(module)
  }
}
