/*
 * Test of the notebooks settings page against the application-wide JupyterDSSettings. It builds
 * the page's Swing component, finds its check boxes in order, flips the second one and applies. It
 * then checks the stored value and the change events published on JUPYTER_DS_SETTINGS_TOPIC.
 */
package org.jetbrains.plugins.notebooks.jupyter.settings

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import org.jetbrains.plugins.notebooks.editor.settings.JUPYTER_DS_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettingsChangeListener
import org.jetbrains.plugins.notebooks.jupyter.settings.ui.JupyterDSSettingsConfigurable
import java.awt.Container
import javax.swing.JCheckBox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class JupyterDSSettingsConfigurableTest {
  /**
   * Walks the component tree depth first, so boxes come in the order their containers hold them. A
   * JCheckBox is itself a Container, but it is matched first, so its children are not searched.
   */
  private fun checkBoxes(c: Container): List<JCheckBox> =
    c.components.flatMap { if (it is JCheckBox) listOf(it) else if (it is Container) checkBoxes(it) else emptyList() }

  @Test
  fun `the page shows the settings, applies a ticked box and tells the listeners the values before and after`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    val settings = JupyterDSSettings.getInstance()
    // The value is read rather than assumed, so the test holds whatever state earlier tests left
    // the settings in.
    val invertBefore = settings.invertImageOutputsUnderDarkTheme
    val changes = ArrayList<String>()
    // Each published change adds one "before -> after" entry for the invert flag. The final
    // assertion therefore also checks that apply publishes exactly once.
    ApplicationManager.getApplication().messageBus.connect().subscribe(JUPYTER_DS_SETTINGS_TOPIC, JupyterDSSettingsChangeListener { before, after ->
      changes.add("${before.invertImageOutputsUnderDarkTheme} -> ${after.invertImageOutputsUnderDarkTheme}")
    })
    val page = JupyterDSSettingsConfigurable()
    val boxes = checkBoxes(page.createComponent())
    assertEquals(listOf("Show inline values in the editor", "Invert image outputs under a dark theme"), boxes.map { it.text })
    // Index 1 is the invert box, per the label order asserted just above.
    assertEquals(invertBefore, boxes[1].isSelected)
    assertFalse(page.isModified())

    boxes[1].isSelected = !invertBefore
    assertTrue(page.isModified())
    page.apply()
    assertEquals(!invertBefore, settings.invertImageOutputsUnderDarkTheme)
    assertEquals(listOf("$invertBefore -> ${!invertBefore}"), changes)
  }
}
