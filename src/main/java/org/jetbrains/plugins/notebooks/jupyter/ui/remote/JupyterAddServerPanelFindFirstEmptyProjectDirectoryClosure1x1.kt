package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import java.io.File

/**
 * Puts the path of the found nonexistent directory into the managed server path field.
 */
internal class JupyterAddServerPanelFindFirstEmptyProjectDirectoryClosure1x1(
  private val panel: JupyterAddServerPanel,
  private val findNonexistentDirectory: File,
) : () -> Unit {
  /**
   * Only the path string is written; the directory itself is not created here.
   */
  override fun invoke() {
    panel.managedServerPathField.text = findNonexistentDirectory.path
  }
}
