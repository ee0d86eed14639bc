// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl

object PythonSdkUtil {
  /** The stand-in configures no Python interpreter for modules. */
  @JvmStatic
  fun findPythonSdk(module: Module?): Sdk? = null

  /** The Python interpreters of the IDE's SDK table. */
  @JvmStatic
  fun getAllSdks(): List<Sdk> = ProjectJdkTable.getInstance().allJdks.filter { (it as? ProjectJdkImpl)?.sdkType is PythonSdkType }

  @JvmStatic
  fun findSdkByPath(sdkList: List<Sdk?>, path: String?): Sdk? = path?.let { sdkList.firstOrNull { sdk -> sdk?.homePath == it } }

  @JvmStatic
  fun findSdkByKey(key: String): Sdk? = getAllSdks().firstOrNull { it.name == key }

  /** Whether the interpreter runs on another machine: the stand-in has only local ones. */
  @JvmStatic
  fun isRemote(sdk: Sdk?): Boolean = false
}
