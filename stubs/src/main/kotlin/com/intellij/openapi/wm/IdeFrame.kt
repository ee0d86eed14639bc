// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import javax.swing.JComponent

/** The main window of a project. */
interface IdeFrame {
  val component: JComponent

  val statusBar: StatusBar? get() = null
}
