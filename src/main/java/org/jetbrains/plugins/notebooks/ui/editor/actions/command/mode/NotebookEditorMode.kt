package org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic

/** The mode of the notebook editors, as in Jupyter: typing edits a cell's text, or commands act on whole cells. */
enum class NotebookEditorMode {
  EDIT,
  COMMAND,
}

/** Told when the notebook editors switch between [NotebookEditorMode]s. */
interface NotebookEditorModeListener {
  fun onModeChange(mode: NotebookEditorMode)
}

val NOTEBOOK_EDITOR_MODE: Topic<NotebookEditorModeListener> = Topic.create("Notebook Editor Mode", NotebookEditorModeListener::class.java)

/**
 * Volatile, so a mode set on one thread is seen by readers on other threads.
 */
@Volatile
private var mode: NotebookEditorMode = NotebookEditorMode.EDIT

/** The mode of all notebook editors. */
fun currentMode(): NotebookEditorMode = mode

/** Switches all notebook editors to [newMode], telling the [NOTEBOOK_EDITOR_MODE] listeners when it changes. */
fun setMode(newMode: NotebookEditorMode) {
  if (mode == newMode) return
  mode = newMode
  // Published after the field is set, so listeners that call currentMode() see the new mode.
  ApplicationManager.getApplication().messageBus.syncPublisher(NOTEBOOK_EDITOR_MODE).onModeChange(newMode)
}
