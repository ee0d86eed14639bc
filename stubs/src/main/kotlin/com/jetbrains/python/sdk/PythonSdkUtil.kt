// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk

object PythonSdkUtil {
  /** The stand-in configures no Python interpreter for modules. */
  @JvmStatic
  fun findPythonSdk(module: Module?): Sdk? = null

  /** The Python interpreters configured: the stand-in has none. */
  @JvmStatic
  fun getAllSdks(): List<Sdk> = emptyList()

  @JvmStatic
  fun findSdkByPath(sdkList: List<Sdk?>, path: String?): Sdk? = path?.let { sdkList.firstOrNull { sdk -> sdk?.homePath == it } }

  @JvmStatic
  fun findSdkByKey(key: String): Sdk? = getAllSdks().firstOrNull { it.name == key }

  /** Whether the interpreter runs on another machine: the stand-in has only local ones. */
  @JvmStatic
  fun isRemote(sdk: Sdk?): Boolean = false
}
