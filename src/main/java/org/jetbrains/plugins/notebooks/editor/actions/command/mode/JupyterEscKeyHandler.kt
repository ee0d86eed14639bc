/*
 * Runs the turn-command-mode-on action only when the original handler, wrapped in
 * JupyterRemoveSecondarySelections, is not enabled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEscKeyHandler(originalHandler: EditorActionHandler?) :
  JupyterModeEditorActionHandler(JupyterRemoveSecondarySelections(originalHandler), JupyterTurnCommandModeOnAction::class.java, false)
