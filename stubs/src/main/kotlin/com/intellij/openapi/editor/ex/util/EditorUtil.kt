// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex.util

import com.intellij.openapi.editor.Editor

object EditorUtil {
  /** Runs [task] with the editor's scrolling animation off; the stand-in does not animate. */
  @JvmStatic
  fun runWithAnimationDisabled(editor: Editor, task: Runnable) = task.run()
}
