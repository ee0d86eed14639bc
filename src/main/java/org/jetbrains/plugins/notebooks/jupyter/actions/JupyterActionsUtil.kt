/*
 * Helpers for actions: finding a registered action by class, and getting the notebook editor and
 * backing notebook file from an action event.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile

/**
 * Looks the action up by the class's simple name, so the action must be registered under that id
 * or the `!!` throws.
 */
fun getAction(cls: Class<out Any>): AnAction {
  val actionManager = ActionManager.getInstance()
  val action = actionManager.getAction(cls.simpleName)
  return action!!
}

fun AnActionEvent.getEditor(): Editor? {
  val dataContext = this.dataContext
  return dataContext.getNotebookEditor()
}

/**
 * Yields null unless the current file editor is a TextEditor whose file is a backed notebook, and
 * then returns the backing file.
 */
fun AnActionEvent.getNotebookFile(): VirtualFile? {
  val editor = dataContext.getData(PlatformCoreDataKeys.FILE_EDITOR) as? TextEditor ?: return null
  val virtualFile = editor.file ?: return null
  return BackedNotebookVirtualFile.takeIfBacked(virtualFile)?.file
}
