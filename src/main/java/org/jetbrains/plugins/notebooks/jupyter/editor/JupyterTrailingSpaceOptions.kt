/*
 * Sets the trailing-space options for notebook files: a final newline at end of file is not
 * required, and every other option is left null rather than set.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.fileEditor.TrailingSpacesOptionsProvider

internal object JupyterTrailingSpaceOptions : TrailingSpacesOptionsProvider.Options {
  override val ensureNewLineAtEOF: Boolean get() = false
  override val stripTrailingSpaces: Boolean? get() = null
  override val removeTrailingBlankLines: Boolean? get() = null
  override val changedLinesOnly: Boolean? get() = null
  override val keepTrailingSpacesOnCaretLine: Boolean? get() = null
}
