/*
 * Uses toCellEndWithSelection in edit mode, while in command mode DontMoveJupyterCarets leaves
 * carets where they are.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModePgDownWithSelectionHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, toCellEndWithSelection, DontMoveJupyterCarets)
