/*
 * Keeps two application-wide notebook display flags and persists them to an XML settings file in
 * the UI category. The platform saves whatever getState returns and passes stored data back
 * through loadState, which copies both flags onto this instance. getInstance looks up the
 * application service.
 */
package org.jetbrains.plugins.notebooks.editor.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.SettingsCategory
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage

@State(
    name = "JupyterDSSettings",
    storages = [Storage("jupyter-ds-settings.xml")],
    category = SettingsCategory.UI,
)
class JupyterDSSettings : PersistentStateComponent<JupyterDSSettings>, Cloneable {

    var showInlineValues: Boolean = false

    var invertImageOutputsUnderDarkTheme: Boolean = true

    /**
     * The live instance is its own state object, so its two public flags are what gets written.
     */
    override fun getState(): JupyterDSSettings = this

    /**
     * Copying the fields instead of swapping objects means references already obtained from
     * getInstance see the restored values.
     */
    override fun loadState(state: JupyterDSSettings) {
        invertImageOutputsUnderDarkTheme = state.invertImageOutputsUnderDarkTheme
        showInlineValues = state.showInlineValues
    }

    /**
     * Public so code outside the class can take a field-by-field copy, which suffices here because
     * both fields are Booleans.
     */
    public override fun clone(): Any = super.clone()

    companion object {
        fun getInstance(): JupyterDSSettings =
            ApplicationManager.getApplication().getService(JupyterDSSettings::class.java)
    }
}
