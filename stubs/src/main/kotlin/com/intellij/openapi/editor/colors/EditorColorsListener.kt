// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors

/** Told when the global colour scheme changes. */
fun interface EditorColorsListener {
  fun globalSchemeChange(scheme: EditorColorsScheme?)
}
