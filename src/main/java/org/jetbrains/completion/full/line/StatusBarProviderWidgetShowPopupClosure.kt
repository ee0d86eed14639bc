/*
 * A popup listener that writes what was edited in a dialog panel back to its settings.
 */
package org.jetbrains.completion.full.line

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent

/** Applies the popup's settings when it closes. */
internal class StatusBarProviderWidgetShowPopupClosure(private val panel: DialogPanel) : JBPopupListener {
    override fun onClosed(event: LightweightWindowEvent) {
        // Runs on every close, however the popup was dismissed.
        panel.apply()
    }
}
