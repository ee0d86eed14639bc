// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.projectRoots.SdkTypeId

/** The kind of Python interpreters. */
class PythonSdkType private constructor() : SdkTypeId {
  override val name: String get() = "Python SDK"

  companion object {
    private val instance = PythonSdkType()

    @JvmStatic
    fun getInstance(): PythonSdkType = instance

    /** Sets VIRTUAL_ENV and puts the environment's bin folder first on PATH when the interpreter is a virtualenv's. */
    @JvmStatic
    fun patchEnvironmentVariablesForVirtualenv(environment: MutableMap<String, String>, sdk: com.intellij.openapi.projectRoots.Sdk) {
      val bin = sdk.homePath?.let { java.io.File(it).parentFile } ?: return
      if (!java.io.File(bin.parentFile, "pyvenv.cfg").isFile) return
      environment["VIRTUAL_ENV"] = bin.parent
      environment["PATH"] = bin.path + java.io.File.pathSeparator + (environment["PATH"] ?: System.getenv("PATH").orEmpty())
    }
  }
}
