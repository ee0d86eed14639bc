// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import java.awt.GraphicsConfiguration
import java.awt.image.BufferedImage
import javax.swing.JComponent

/** The component that shows an editor's text. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent() {
  private val textUI: javax.swing.plaf.TextUI = javax.swing.plaf.basic.BasicTextAreaUI()

  init {
    // The editor's data for actions invoked in it or in the components it holds (inlays).
    com.intellij.ide.DataManager.registerDataProvider(this) { id ->
      when (id) {
        com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR.name -> editor
        com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT.name -> editor.project
        com.intellij.openapi.actionSystem.CommonDataKeys.VIRTUAL_FILE.name -> editor.virtualFile
        else -> null
      }
    }
  }

  /** The text UI: one per component. */
  override fun getUI(): javax.swing.plaf.TextUI = textUI

  /** The screen's configuration once shown; before that (and without a screen) that of an image in memory. */
  override fun getGraphicsConfiguration(): GraphicsConfiguration =
    super.getGraphicsConfiguration() ?: BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().deviceConfiguration
}
