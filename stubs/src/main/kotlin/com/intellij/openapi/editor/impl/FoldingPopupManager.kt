// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor

/** The popups over folded regions: none here. */
object FoldingPopupManager {
  /**
   * This is empty; the IDE turns off fold popups for this editor.
   */
  @JvmStatic
  fun disableForEditor(editor: Editor) {}
}
