// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import java.awt.Component
import javax.swing.JScrollPane

/** A scroll pane. */
open class JBScrollPane(view: Component) : JScrollPane(view)
