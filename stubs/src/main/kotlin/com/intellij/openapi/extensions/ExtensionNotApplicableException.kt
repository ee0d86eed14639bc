// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.extensions

/** Thrown by an extension's constructor: the extension does not apply here and is left out. */
class ExtensionNotApplicableException private constructor() : RuntimeException() {
  companion object {
    @JvmStatic
    fun create(): ExtensionNotApplicableException = ExtensionNotApplicableException()
  }
}
