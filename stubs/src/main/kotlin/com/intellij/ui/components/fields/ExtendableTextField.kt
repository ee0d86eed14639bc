// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components.fields

import javax.swing.JTextField

/** A text field with extensions (icons) at its ends. */
open class ExtendableTextField : JTextField()
