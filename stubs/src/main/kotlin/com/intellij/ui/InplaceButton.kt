// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import com.intellij.openapi.ui.popup.IconButton
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JComponent

/** A small button drawn as its icon; a click calls its listener. */
class InplaceButton(val source: IconButton, private val listener: ActionListener) : JComponent() {
  fun doClick() = listener.actionPerformed(ActionEvent(this, ActionEvent.ACTION_PERFORMED, null))
}
