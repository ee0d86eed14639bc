// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.pom.Navigatable

/** A file editor that shows the file's text in an [Editor]. */
interface TextEditor : FileEditor {
  fun getEditor(): Editor
  fun canNavigateTo(navigatable: Navigatable): Boolean
  fun navigateTo(navigatable: Navigatable)
}
