/*
 * Adds one checkbox row per display mode, bound to the settings' uxMode, and makes the boxes
 * behave like radio buttons.
 */
@file:JvmName("InlineCompletionModes")

package org.jetbrains.completion.full.line.settings.ui

import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected
import javax.swing.JCheckBox
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.settings.FullLineSettings

/** One choice of each way of showing suggestions; choosing one clears the others. */
fun Panel.inlineCompletionModes() {
    val settings = FullLineSettings.getInstance()
    val boxes = mutableListOf<JCheckBox>()
    FullLineUXMode.entries.forEach { mode ->
        row {
            // On apply only a checked box sets the mode; an unchecked one leaves it as it is.
            val box = checkBox(mode.name).bindSelected({ settings.uxMode == mode }, { if (it) settings.uxMode = mode }).component
            // Checking a box clears every other box, so at most one stays selected.
            box.addActionListener { if (box.isSelected) boxes.forEach { other -> if (other !== box) other.isSelected = false } }
            boxes += box
        }
    }
}
