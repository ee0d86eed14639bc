/*
 * Uses toCellStart in edit mode, and in command mode the caret does not move at all.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterTextStartHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, toCellStart, DontMoveJupyterCarets)
