@file:JvmName("InlineCompletionModes")

package org.jetbrains.completion.full.line.settings.ui

import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.settings.FullLineSettings

/** One choice of each way of showing suggestions; choosing one clears the others. */
fun Panel.inlineCompletionModes() {
    val settings = FullLineSettings.getInstance()
    FullLineUXMode.entries.forEach { mode ->
        row {
            checkBox(mode.name).bindSelected({ settings.uxMode == mode }, { if (it) settings.uxMode = mode })
        }
    }
}
