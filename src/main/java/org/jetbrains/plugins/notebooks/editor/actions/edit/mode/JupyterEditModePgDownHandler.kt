/*
 * Uses toCellEnd in edit mode, and command mode falls back to the original handler.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterEditModePgDownHandler(originalHandler: EditorActionHandler?) : JupyterCaretMovement(originalHandler, toCellEnd)
