// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

import com.intellij.openapi.projectRoots.Sdk

object PyPackageUtil {
  @JvmStatic
  fun packageManagementEnabled(sdk: Sdk?, newUi: Boolean, calledFromInspection: Boolean): Boolean = sdk != null
}
