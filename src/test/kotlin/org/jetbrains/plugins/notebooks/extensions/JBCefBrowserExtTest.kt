package org.jetbrains.plugins.notebooks.extensions

import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Checks that the script which sets the output view's background writes the editor colour as six
 * lowercase hex digits, here white.
 */
class JBCefBrowserExtTest {
  @Test
  fun `output views take the editor's background, each channel as two hex digits`() {
    assertEquals("document.body.style.backgroundColor = '#ffffff'", jsCodeSettingBackgroundToEditorColor())
  }
}
