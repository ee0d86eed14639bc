// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.toolWindow

import com.intellij.openapi.wm.WindowInfo
import javax.swing.JComponent

/** A tool window's button on the side of the window. */
class StripeButton(val windowInfo: WindowInfo) : JComponent()
