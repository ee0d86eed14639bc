/*
 * Adapts an image output component into a function that returns its current collapsed text on each
 * call.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

internal class CollapsedTextFunction(private val receiver: JupyterImageOutputComponentFactory.ImageOutputComponentBase) :
  () -> String {
  override fun invoke(): String = receiver.collapsedText()
}
