// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.navigation

/** How an item is shown in a list or tree. */
fun interface ItemPresentation {
  fun getPresentableText(): String?
}
