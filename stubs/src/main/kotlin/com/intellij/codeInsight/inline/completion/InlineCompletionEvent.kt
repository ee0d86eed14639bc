// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor

/** What asks for grey text: a call of the action, typing, or a change of the completion popup. */
sealed interface InlineCompletionEvent {
  /** The action was called in the editor; [context] carries its data. */
  class DirectCall(val editor: Editor, val caret: Caret, val context: Any? = null) : InlineCompletionEvent

  /** The user typed in the editor. */
  class DocumentChange(val typed: String, val editor: Editor) : InlineCompletionEvent

  /** The item selected in the completion popup changed. */
  class LookupChange(val event: LookupEvent) : InlineCompletionEvent

  /** The completion popup was closed without choosing. */
  class LookupCancelled(val editor: Editor, val event: LookupEvent) : InlineCompletionEvent
}
