// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij

object CommonBundle {
  @JvmStatic
  fun getCancelButtonText(): String = "Cancel"

  @JvmStatic
  fun getOkButtonText(): String = "OK"

  @JvmStatic
  fun getLoadingTreeNodeText(): String = "Loading..."

  /**
   * Other keys come back unchanged here, unlike the real bundle, which reads them.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any): String = when (key) {
    "button.delete" -> "Delete"
    "title.error" -> "Error"
    else -> key
  }
}
