// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** Where actions are invoked from. */
object ActionPlaces {
  const val MAIN_MENU = "MainMenu"
  const val UNKNOWN = "unknown"
}
