// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.intentions

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

/** Lets a plug-in hide the "run query" intention (extension point com.intellij.database.runQueryIntentionActionAvailable). */
interface RunQueryIntentionActionAvailable {
  fun isAvailable(editor: Editor, element: PsiFile): Boolean

  fun isAvailable(editor: Editor): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<RunQueryIntentionActionAvailable> =
      ExtensionPointName.create("com.intellij.database.runQueryIntentionActionAvailable")

    /** What the intention asks before it offers itself at the editor's caret: no extension objects. */
    @JvmStatic
    fun isAvailableAt(editor: Editor): Boolean = EP_NAME.extensionList.all { it.isAvailable(editor) }
  }
}
