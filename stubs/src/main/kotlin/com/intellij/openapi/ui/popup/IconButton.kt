// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import javax.swing.Icon

/** The icons of a small button: normal, hovered and inactive. */
open class IconButton(val tooltip: String?, val regular: Icon?, val hovered: Icon?, val inactive: Icon?)
