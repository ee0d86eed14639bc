/*
 * Attaches a new JupyterEditorScrollingPositionKeeper to an editor under
 * EDITOR_SCROLLING_POSITION_KEEPER_KEY, where notebook code can look it up.
 */
@file:JvmName("JupyterEditorScrollingPositionKeeperKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.EDITOR_SCROLLING_POSITION_KEEPER_KEY

fun initJupyterScrollingPositionKeeper(editor: EditorImpl) {
  editor.putUserData(EDITOR_SCROLLING_POSITION_KEEPER_KEY, JupyterEditorScrollingPositionKeeper(editor))
}
