// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor

/**
 * The handlers of editor actions by id; an action without a handler does nothing. A handler is the host's own, wrapped
 * by the `editorActionHandler` extensions of plugin.xml for that action, in their order: each is made with the handler
 * that it wraps.
 */
class EditorActionManager private constructor() {
  private val handlers = java.util.concurrent.ConcurrentHashMap<String, EditorActionHandler>()

  /** The host's own handlers of the editor actions that the start offers: plain caret moves, Enter, Escape. */
  private val hostHandlers: Map<String, EditorActionHandler> = buildMap {
    // The host's inline completion action: grey text at the caret.
    put("CallInlineCompletionAction", handler { _, _ -> com.intellij.idea.EditorSteps.inline(null) })
    put("EditorEscape", object : EditorActionHandler() {
      override fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext?) =
        editor.selectionModel.hasSelection() || editor.caretModel.caretCount > 1
      override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) {
        editor.caretModel.removeSecondaryCarets()
        editor.selectionModel.removeSelection()
      }
    })
    put("EditorEnter", handler { editor, caret ->
      editor.document.insertString(caret.offset, "\n")
      caret.moveToOffset(caret.offset + 1)
    })
    for (selection in listOf(false, true)) {
      val suffix = if (selection) "WithSelection" else ""
      put("EditorLeft$suffix", handler { _, caret -> caret.moveCaretRelatively(-1, 0, selection, true) })
      put("EditorRight$suffix", handler { _, caret -> caret.moveCaretRelatively(1, 0, selection, true) })
      put("EditorUp$suffix", handler { _, caret -> caret.moveCaretRelatively(0, -1, selection, true) })
      put("EditorDown$suffix", handler { _, caret -> caret.moveCaretRelatively(0, 1, selection, true) })
      put("EditorTextStart$suffix", handler { editor, caret -> caret.moveTo(editor, 0, selection) })
      put("EditorTextEnd$suffix", handler { editor, caret -> caret.moveTo(editor, editor.document.textLength, selection) })
    }
  }

  private fun handler(action: (Editor, Caret) -> Unit) = object : EditorActionHandler.ForEachCaret() {
    override fun doExecute(editor: Editor, caret: Caret, dataContext: DataContext?) = action(editor, caret)
  }

  private fun Caret.moveTo(editor: Editor, offset: Int, selection: Boolean) {
    val target = editor.offsetToLogicalPosition(offset)
    moveCaretRelatively(target.column - logicalPosition.column, target.line - logicalPosition.line, selection, true)
  }

  fun getActionHandler(actionId: String): EditorActionHandler = handlers.getOrPut(actionId) {
    val plugin = ApplicationManager.getApplication().plugin
    plugin.extensions["com.intellij.editorActionHandler"].orEmpty().filter { it["action"] == actionId }
      .fold(hostHandlers[actionId] ?: handler { _, _ -> }) { wrapped, extension ->
        val cls = Class.forName(extension.getValue("implementationClass"), true, plugin.classLoader)
        val constructor = cls.declaredConstructors.firstOrNull { it.parameterCount == 1 } ?: cls.getDeclaredConstructor()
        constructor.isAccessible = true
        (if (constructor.parameterCount == 1) constructor.newInstance(wrapped) else constructor.newInstance()) as EditorActionHandler
      }
  }

  /** Whether the host or an extension handles [actionId]: an editor action of the start. */
  fun hasActionHandler(actionId: String): Boolean = actionId in hostHandlers ||
    ApplicationManager.getApplication().plugin.extensions["com.intellij.editorActionHandler"].orEmpty().any { it["action"] == actionId }

  /** What happens when the user types into a read-only part of [document]: the stand-in keeps no such handlers. */
  fun setReadonlyFragmentModificationHandler(document: com.intellij.openapi.editor.Document, handler: ReadonlyFragmentModificationHandler) {}

  fun setActionHandler(actionId: String, handler: EditorActionHandler): EditorActionHandler? = handlers.put(actionId, handler)

  companion object {
    private val instance = EditorActionManager()

    @JvmStatic
    fun getInstance(): EditorActionManager = instance
  }
}
