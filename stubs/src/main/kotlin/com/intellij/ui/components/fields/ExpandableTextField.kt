// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components.fields

import javax.swing.JTextField

/** A text field whose text can be expanded to several lines (one line here). */
class ExpandableTextField : JTextField()
