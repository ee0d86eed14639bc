/*
 * Settings page built with the Kotlin UI DSL. It has checkboxes bound to the global enabled flag
 * and to each supported language's flag, plus the display-mode choices. The panel is built once in
 * createComponent and kept. isModified, apply and reset delegate to it and do nothing before it
 * exists.
 */
package org.jetbrains.completion.full.line.settings.ui

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.settings.FullLineSettings

/** The settings page: full-line completion on or off, each language with a supporter, and where suggestions show. */
class FullLineReducedConfigurable : Configurable {
    private val settings = FullLineSettings.getInstance()
    private var panel: DialogPanel? = null

    override fun getDisplayName(): String = FullLineBundle.message("fl.server.completion.settings.header")

    override fun createComponent(): JComponent = panel {
        row {
            checkBox(FullLineBundle.message("fl.server.completion.settings.enable"))
                .bindSelected(settings.settingsState::enabled)
        }
        group(FullLineBundle.message("fl.server.completion.settings.languages")) {
            // Languages are sorted by id, so the rows keep a stable order.
            FullLineLanguageSupporter.supportedLanguages().sortedBy { it.id }.forEach { language ->
                row {
                    // Both the getter and the setter go through getLangState, so building the page
                    // stores a state for every listed language.
                    checkBox(language.getDisplayName()).bindSelected({ settings.getLangState(language).enabled }, { settings.getLangState(language).enabled = it })
                }
            }
        }
        group(FullLineBundle.message("fl.server.completion.settings.ux")) {
            inlineCompletionModes()
        }
    }.also {
        // Loads the current settings into the checkboxes before the page is shown.
        it.reset()
        panel = it
    }

    /**
     * False until the component has been created.
     */
    override fun isModified(): Boolean = panel?.isModified() ?: false

    override fun apply() {
        panel?.apply()
    }

    override fun reset() {
        panel?.reset()
    }
}
