// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.sdk.flavors

import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.psi.LanguageLevel

/** A kind of Python interpreter. The stand-in knows none: no SDK has a flavor. */
abstract class PythonSdkFlavor {
  abstract fun getLanguageLevel(sdk: Sdk): LanguageLevel

  companion object {
    @JvmStatic
    fun getFlavor(sdk: Sdk?): PythonSdkFlavor? = null
  }
}
