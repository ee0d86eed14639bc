// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

/** A problem with a value of a form; a warning does not stop the form from being applied. */
class ValidationInfo(val message: String) {
  @JvmField
  var warning: Boolean = false
}
