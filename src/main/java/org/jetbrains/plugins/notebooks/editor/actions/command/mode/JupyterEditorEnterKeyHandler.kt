/*
 * Runs the turn-edit-mode-on action instead of the original handler whenever that action is
 * enabled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditorEnterKeyHandler(originalHandler: EditorActionHandler?) :
  JupyterModeEditorActionHandler(originalHandler, JupyterTurnEditModeOnAction::class.java, true)
