/*
 * Binds an upward VerticalCaretMoveWithSelection for edit mode, and leaves command mode to the
 * original handler.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModeArrowUpWithSelectionKeyHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, VerticalCaretMoveWithSelection(VerticalDirection.UP))
