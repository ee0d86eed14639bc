// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.editorActions

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RawText
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** Changes the text that is copied from a file or pasted into it (`copyPastePreProcessor` extensions). */
interface CopyPastePreProcessor {
  /** The text to copy instead of [text] (the selections between the offsets), or null to keep it. */
  fun preprocessOnCopy(file: PsiFile?, startOffsets: IntArray?, endOffsets: IntArray?, text: String?): String?

  /** The text to paste instead of [text]. */
  fun preprocessOnPaste(project: Project, file: PsiFile, editor: Editor, text: String, rawText: RawText?): String
}
