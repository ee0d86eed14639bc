/*
 * Uses toCellEndWithSelection in edit mode, and in command mode the original handler is never run.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterTextEndWithSelectionHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, toCellEndWithSelection, DontMoveJupyterCarets)
