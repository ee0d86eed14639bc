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
  }
}
