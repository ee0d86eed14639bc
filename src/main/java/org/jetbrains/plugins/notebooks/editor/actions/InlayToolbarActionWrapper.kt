/*
 * Runs a wrapped action from an inlay toolbar and then restores the editor's horizontal and
 * vertical scroll offsets. Presentation is copied from the wrapped action when the wrapper is
 * built, and delegate and dumb-mode queries pass through to it.
 */
package org.jetbrains.plugins.notebooks.editor.actions

import com.intellij.openapi.actionSystem.ActionWithDelegate
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.PossiblyDumbAware
import org.jetbrains.plugins.notebooks.jupyter.actions.getEditor

/**
 * Wraps an action for the inlay toolbar and keeps the editor scroll position unchanged when it runs.
 */
class InlayToolbarActionWrapper(private val action: AnAction) : AnAction(), ActionWithDelegate<AnAction>, PossiblyDumbAware {

  init {
    copyFrom(action)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val event = AnActionEvent.createFromInputEvent(e.inputEvent, "", null, e.dataContext)
    val editor = event.getEditor()
    // Offsets are captured before the action runs. If the context has no editor, this stays null
    // and no scroll is restored.
    val oldScrollPosition = editor?.scrollingModel?.let { it.horizontalScrollOffset to it.verticalScrollOffset }
    action.actionPerformed(event)
    if (oldScrollPosition != null) {
      editor?.scrollingModel?.scroll(
        oldScrollPosition.first,
        oldScrollPosition.second
      )
    }

  }
  override fun getDelegate(): AnAction = action

  override fun isDumbAware(): Boolean = action.isDumbAware
}
