// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.tabs

/** An editor tab: its text. */
class TabInfo(var text: String)
