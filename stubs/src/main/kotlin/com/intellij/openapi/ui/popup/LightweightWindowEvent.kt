// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

/** A popup closed. */
class LightweightWindowEvent(val popup: JBPopup, val isOk: Boolean)
