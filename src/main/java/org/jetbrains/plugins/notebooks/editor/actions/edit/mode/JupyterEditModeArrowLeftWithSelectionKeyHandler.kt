/*
 * In edit mode, the selecting left move is passed on only while the caret is not at the content
 * start.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModeArrowLeftWithSelectionKeyHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, JupyterHorizontalCaretMove(HorizontalDirection.LEFT, true))
