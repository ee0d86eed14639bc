/*
 * Move-line-down variant that fixes the shared Jupyter handler's direction to downward.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterMoveLineDownActionHandler(defaultHandler: EditorActionHandler) : JupyterMoveLineActionHandler(defaultHandler, moveLineUp = false)
