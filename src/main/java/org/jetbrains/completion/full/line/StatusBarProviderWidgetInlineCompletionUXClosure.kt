package org.jetbrains.completion.full.line

import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.completion.full.line.settings.GeneralState

/** Resets the way suggestions show to the default. */
internal object StatusBarProviderWidgetInlineCompletionUXClosure : () -> Unit {
    override fun invoke() {
        // A fresh GeneralState supplies the default, so it is defined in one place only.
        FullLineSettings.getInstance().uxMode = GeneralState().uxMode
    }
}
