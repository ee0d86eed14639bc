// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.tabs.impl

import com.intellij.ui.tabs.TabInfo
import javax.swing.JComponent

/** The editor tabs. */
class SingleHeightTabs {
  /** The label of one tab. */
  class SingleHeightLabel(val info: TabInfo) : JComponent()
}
