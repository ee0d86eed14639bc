package org.jetbrains.plugins.notebooks.editor.ui

import com.intellij.openapi.editor.Editor

/**
 * Pairs an editor with a modification timestamp.
 */
internal data class CellLinedModificationStamp(
  val editor: Editor,
  val timestamp: Long?,
)
