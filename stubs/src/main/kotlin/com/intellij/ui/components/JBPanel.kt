// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import java.awt.LayoutManager
import javax.swing.JPanel

open class JBPanel<T : JBPanel<T>>(layout: LayoutManager?) : JPanel(layout)
