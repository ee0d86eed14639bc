// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

/** Told when a popup closes. */
interface JBPopupListener {
  fun onClosed(event: LightweightWindowEvent) {}
}
