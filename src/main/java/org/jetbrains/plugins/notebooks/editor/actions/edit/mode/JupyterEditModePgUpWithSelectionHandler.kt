/*
 * Uses toCellStartWithSelection in edit mode, while in command mode DontMoveJupyterCarets leaves
 * carets where they are.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModePgUpWithSelectionHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, toCellStartWithSelection, DontMoveJupyterCarets)
