// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** How an action shows: enabled and visible. */
class Presentation {
  var isEnabledAndVisible: Boolean = true
}
