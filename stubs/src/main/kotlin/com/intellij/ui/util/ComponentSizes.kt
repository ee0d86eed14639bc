// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ComponentSizes")
package com.intellij.ui.util

import javax.swing.JComponent

/** The height of a component's preferred size. */
val JComponent.preferredHeight: Int get() = preferredSize.height
