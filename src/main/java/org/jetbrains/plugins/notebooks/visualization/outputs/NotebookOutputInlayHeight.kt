package org.jetbrains.plugins.notebooks.visualization.outputs

import java.awt.Component
import javax.swing.JComponent

/** The client property of an output's panel that holds the height the user gave it by dragging its edge. */
const val OUTPUT_INLAY_CUSTOM_HEIGHT: String = "NotebookOutputInlayCustomHeight"

/** Drops the height that the user gave the output that [component] belongs to, so that it takes its content's height. */
fun resetOutputInlayCustomHeight(component: Component?) {
  // Walks up from the component through its parents and clears the first custom height it finds.
  // Nothing changes for null or when no ancestor holds one.
  generateSequence(component) { it.parent }
    .filterIsInstance<JComponent>()
    .firstOrNull { it.getClientProperty(OUTPUT_INLAY_CUSTOM_HEIGHT) != null }
    ?.putClientProperty(OUTPUT_INLAY_CUSTOM_HEIGHT, null)
}
