// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij

object CommonBundle {
  @JvmStatic
  fun getCancelButtonText(): String = "Cancel"

  @JvmStatic
  fun getOkButtonText(): String = "OK"
}
