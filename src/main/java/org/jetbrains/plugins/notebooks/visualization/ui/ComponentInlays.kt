package org.jetbrains.plugins.notebooks.visualization.ui

import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import javax.swing.JComponent

/** The renderer of an inlay that shows a Swing component between the editor's lines. */
class ComponentInlayRenderer<out T : JComponent>(val component: T) : EditorCustomElementRenderer {
  /**
   * Width follows the component's preferred size, so the inlay must be updated after that size
   * changes.
   */
  override fun calcWidthInPixels(inlay: Inlay<*>): Int = component.preferredSize.width
}

/**
 * Shows [component] between the lines of the editor at [offset] (above its line when [showAbove]): a block inlay whose
 * renderer holds the component, which sits in the editor's content component until the inlay is disposed.
 */
fun EditorImpl.addComponentInlay(
  component: JComponent,
  isRelatedToPrecedingText: Boolean,
  showAbove: Boolean = false,
  showWhenFolded: Boolean = true,
  priority: Int,
  offset: Int,
): Inlay<ComponentInlayRenderer<JComponent>> {
  val inlay = inlayModel.addBlockElement(offset, isRelatedToPrecedingText, showAbove, priority, ComponentInlayRenderer(component))
  // The component must be a child of the content component for Swing to paint it and deliver its
  // events.
  contentComponent.add(component)
  // Disposing the inlay is the only step that takes the component out again.
  Disposer.register(inlay) { contentComponent.remove(component) }
  return inlay
}
