/*
 * Groups the shared raster, popup manager and off-screen browser so each cell output receives all
 * three as one value.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen

import com.intellij.ui.jcef.JBCefOsrHandlerBrowser
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffScreenRaster

class NotebookCefManager(
  val raster: JcefOffScreenRaster,
  val popup: NotebookPopupManager,
  val browser: JBCefOsrHandlerBrowser
)
