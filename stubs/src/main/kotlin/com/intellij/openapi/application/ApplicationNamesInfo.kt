// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** The product's names, as messages show them. */
class ApplicationNamesInfo private constructor() {
  val productName: String = System.getProperty("idea.product.name", "IDE")

  companion object {
    private val instance = ApplicationNamesInfo()

    @JvmStatic
    fun getInstance(): ApplicationNamesInfo = instance
  }
}
