// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

fun interface VisibleAreaListener {
  fun visibleAreaChanged(e: VisibleAreaEvent)
}
