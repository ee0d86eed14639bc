/*
 * In edit mode, a right move is blocked at the cell's content end unless a selection needs
 * clearing.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModeArrowRightKeyHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, JupyterHorizontalCaretMove(HorizontalDirection.RIGHT, false))
