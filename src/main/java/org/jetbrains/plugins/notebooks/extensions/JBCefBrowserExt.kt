/*
 * Sets a CEF browser page's body background to the global editor scheme's default background by
 * building a JavaScript snippet and running it in that browser.
 */
package org.jetbrains.plugins.notebooks.extensions

import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.editor.colors.EditorColorsManager
import java.awt.Color
import org.cef.browser.CefBrowser

fun CefBrowser.setBackgroundToEditorColor() {
  invokeAndWaitIfNeeded {
    executeJavaScript(jsCodeSettingBackgroundToEditorColor(), url, 0)
  }
}

fun jsCodeSettingBackgroundToEditorColor(): String {
  val color: Color = EditorColorsManager.getInstance().globalScheme.defaultBackground
  // Each component is written as two hex digits to form a #rrggbb value
  val rvb = arrayOf(color.red, color.green, color.blue).joinToString("") { it.toString(16).padStart(2, '0') }
  return "document.body.style.backgroundColor = '#$rvb'"
}
