// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor

/** The handlers of editor actions by id; an action without a handler does nothing. */
class EditorActionManager private constructor() {
  private val handlers = java.util.concurrent.ConcurrentHashMap<String, EditorActionHandler>().apply {
    // The host's inline completion action: grey text at the caret.
    put("CallInlineCompletionAction", object : EditorActionHandler() {
      override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) = com.intellij.idea.EditorSteps.inline(null)
    })
  }

  fun getActionHandler(actionId: String): EditorActionHandler = handlers[actionId] ?: object : EditorActionHandler() {
    override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) {}
  }

  fun setActionHandler(actionId: String, handler: EditorActionHandler): EditorActionHandler? = handlers.put(actionId, handler)

  companion object {
    private val instance = EditorActionManager()

    @JvmStatic
    fun getInstance(): EditorActionManager = instance
  }
}
