/*
 * In edit mode, the selecting right move is passed on only while the caret is not at the content
 * end.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModeArrowRightWithSelectionKeyHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, JupyterHorizontalCaretMove(HorizontalDirection.RIGHT, true))
