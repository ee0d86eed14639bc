/*
 * Supplies the inputs for invoking an AnAction from inside an editor handler. These are a key
 * event, either taken from the IDE event queue or synthesized, and an AnActionEvent for the editor
 * tab place.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.ide.DataManager
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import java.awt.event.KeyEvent

fun Editor.keyEventForEditorAction(): KeyEvent {

  // Falls back to a synthetic key press when the current event is not a key event

  val currentEvent = IdeEventQueue.getInstance().trueCurrentEvent
  if (currentEvent is KeyEvent) {
    return currentEvent
  }

  // The synthetic press targets the editor's content component with time 0, no modifiers, key code
  // 0 and the minimum char value.
  return KeyEvent(contentComponent, KeyEvent.KEY_PRESSED, 0L, 0, 0, Char.MIN_VALUE)
}

fun AnAction.anActionEventForEditorAction(dataContext: DataContext?, editor: Editor, keyEvent: KeyEvent): AnActionEvent {
  // A null context is replaced by one that looks up each data key through the content component's
  // data provider, and it yields null when that component has no provider.
  val certainDataContext = dataContext ?: DataContext {
    DataManager.getDataProvider(editor.contentComponent)?.getData(it)
  }
  return AnActionEvent.createFromAnAction(this, keyEvent, ActionPlaces.EDITOR_TAB, certainDataContext)
}
