// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** The product and its build. */
class ApplicationInfo private constructor() {
  class BuildNumber(val productCode: String, val isSnapshot: Boolean)

  val build = BuildNumber(System.getProperty("idea.product.code", "IU"), System.getProperty("idea.snapshot").toBoolean())

  companion object {
    private val instance = ApplicationInfo()

    @JvmStatic
    fun getInstance(): ApplicationInfo = instance
  }
}
