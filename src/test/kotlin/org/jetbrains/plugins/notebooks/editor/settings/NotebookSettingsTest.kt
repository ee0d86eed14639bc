package org.jetbrains.plugins.notebooks.editor.settings

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

/**
 * Checks that the notebook settings service is one instance per application, that it starts with
 * its defaults, and that a saved state loads back into it.
 */
class NotebookSettingsTest {
  @Test
  fun `notebook settings are one application service whose saved state loads back`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    val settings = JupyterDSSettings.getInstance()
    assertSame(settings, JupyterDSSettings.getInstance())
    // Defaults: inline values are off, and image outputs are inverted under a dark theme.
    assertEquals(false to true, settings.showInlineValues to settings.invertImageOutputsUnderDarkTheme)

    // A separate instance with both flags flipped produces the state that the shared service then
    // loads.
    val saved = JupyterDSSettings().apply { showInlineValues = true; invertImageOutputsUnderDarkTheme = false }.state
    settings.loadState(saved)
    assertEquals(true to false, settings.state.showInlineValues to settings.state.invertImageOutputsUnderDarkTheme)
  }
}
