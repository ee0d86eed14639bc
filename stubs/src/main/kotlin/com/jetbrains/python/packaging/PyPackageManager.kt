// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

import com.intellij.openapi.projectRoots.Sdk

/** The installed packages of an interpreter; the stand-in lists none. */
class PyPackageManager(val sdk: Sdk) {
  /**
   * Always empty; the argument is ignored.
   */
  fun refreshAndGetPackages(alwaysRefresh: Boolean): List<PyPackage> = emptyList()

  /** The packages last listed; null while they are unknown. */
  val packages: List<PyPackage>? get() = null

  companion object {
    @JvmStatic
    fun getInstance(sdk: Sdk): PyPackageManager = PyPackageManager(sdk)
  }
}
