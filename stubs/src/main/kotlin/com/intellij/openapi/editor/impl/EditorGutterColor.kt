// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.colors.EditorColorsManager
import java.awt.Color

/**
 * Both arguments are ignored, unlike the IDE.
 */
object EditorGutterColor {
  /** The gutter's background: the stand-in's gutter has the editor's background. */
  @JvmStatic
  fun getEditorGutterBackgroundColor(editor: EditorImpl, paintBackground: Boolean): Color =
    EditorColorsManager.getInstance().globalScheme.defaultBackground
}
