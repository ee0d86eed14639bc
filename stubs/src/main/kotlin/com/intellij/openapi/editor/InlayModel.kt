// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The inlays of an editor shown after the ends of lines. */
class InlayModel {
  private val afterLineEnd = ArrayList<Inlay<*>>()

  fun <T : EditorCustomElementRenderer> addAfterLineEndElement(offset: Int, properties: InlayProperties, renderer: T): Inlay<T> {
    val inlay = object : com.intellij.openapi.util.UserDataHolderBase(), Inlay<T> {
      override fun getRenderer() = renderer
      override fun getOffset() = offset
      override fun dispose() {
        synchronized(afterLineEnd) { afterLineEnd.remove(this) }
      }
    }
    synchronized(afterLineEnd) { afterLineEnd.add(inlay) }
    return inlay
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : EditorCustomElementRenderer> getAfterLineEndElementsInRange(startOffset: Int, endOffset: Int, type: Class<T>): List<Inlay<out T>> =
    synchronized(afterLineEnd) { afterLineEnd.filter { it.offset in startOffset..endOffset && type.isInstance(it.renderer) } }
      as List<Inlay<out T>>

  private val blocks = ArrayList<Inlay<*>>()

  /** An inlay between lines, at the line of [offset] (below it unless [showAbove]); the start prints no picture of it. */
  fun <T : EditorCustomElementRenderer> addBlockElement(offset: Int, relatesToPrecedingText: Boolean, showAbove: Boolean, priority: Int,
                                                        renderer: T): Inlay<T> {
    val inlay = object : com.intellij.openapi.util.UserDataHolderBase(), Inlay<T> {
      override fun getRenderer() = renderer
      override fun getOffset() = offset
      override fun isRelatedToPrecedingText() = relatesToPrecedingText
      override fun dispose() {
        synchronized(blocks) { blocks.remove(this) }
      }
    }
    synchronized(blocks) { blocks.add(inlay) }
    return inlay
  }

  /** The inlays between lines whose offsets are in the range, in their order of offsets. */
  fun getBlockElementsInRange(startOffset: Int, endOffset: Int): List<Inlay<*>> =
    synchronized(blocks) { blocks.filter { it.offset in startOffset..endOffset }.sortedBy { it.offset } }
}
