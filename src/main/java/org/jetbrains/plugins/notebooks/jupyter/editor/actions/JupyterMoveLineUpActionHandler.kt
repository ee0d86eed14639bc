/*
 * Move-line-up variant that fixes the shared Jupyter handler's direction to upward.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.editor.actionSystem.EditorActionHandler

internal class JupyterMoveLineUpActionHandler(defaultHandler: EditorActionHandler) : JupyterMoveLineActionHandler(defaultHandler, moveLineUp = true)
