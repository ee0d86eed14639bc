/*
 * Checks that an icon whose SVG file is absent loads as a named blank placeholder and still
 * reports a 16-pixel width.
 */
package com.intellij.fullLine.core.icons

import kotlin.test.Test
import kotlin.test.assertEquals

class FullLineIconsTest {
  @Test
  fun `icons whose files are missing load as blank placeholders`() {
    assertEquals("blank icon icons/status-bar/full-line.svg (file missing)", FullLineIcons.StatusBar.FullLine.toString())
    assertEquals(16, FullLineIcons.Cloud.iconWidth)
  }
}
