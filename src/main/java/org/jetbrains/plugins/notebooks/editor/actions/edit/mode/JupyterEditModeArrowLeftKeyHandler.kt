/*
 * In edit mode, a left move is blocked at the cell's content start unless a selection needs
 * clearing.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModeArrowLeftKeyHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, JupyterHorizontalCaretMove(HorizontalDirection.LEFT, false))
