// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.JTextArea

fun <T : JTextArea> Cell<T>.rows(rows: Int): Cell<T> = apply { component.rows = rows }

fun <T : javax.swing.AbstractButton> Cell<T>.selected(value: Boolean): Cell<T> = apply { component.isSelected = value }
