package org.jetbrains.plugins.notebooks.visualization.ui

import com.intellij.openapi.editor.impl.EditorImpl

/**
 * The width of the part of the editor that shows text.
 */
fun getTextEditingAreaWidth(editor: EditorImpl): Int = editor.scrollingModel.visibleArea.width
