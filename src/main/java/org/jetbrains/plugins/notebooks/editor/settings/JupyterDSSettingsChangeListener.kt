package org.jetbrains.plugins.notebooks.editor.settings

import com.intellij.util.messages.Topic

/**
 * Topic for receiving notifications about Jupyter DS settings changes.
 * Can be used both by Application services and Project services
 */
val JUPYTER_DS_SETTINGS_TOPIC = Topic.create("Jupyter.DS.Settings", JupyterDSSettingsChangeListener::class.java)

fun interface JupyterDSSettingsChangeListener {
    // Receives both the old and the new settings, so a listener can tell which fields changed by
    // comparing them.
    fun settingsChanged(before: JupyterDSSettings, after: JupyterDSSettings)
}
