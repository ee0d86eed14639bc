// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The inlays of an editor shown after the ends of lines. */
class InlayModel {
  private val afterLineEnd = ArrayList<Inlay<*>>()

  fun <T : EditorCustomElementRenderer> addAfterLineEndElement(offset: Int, properties: InlayProperties, renderer: T): Inlay<T> {
    val inlay = object : Inlay<T> {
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

  /** Inlays between lines: none are made here (no output panels are drawn). */
  fun getBlockElementsInRange(startOffset: Int, endOffset: Int): List<Inlay<*>> = emptyList()
}
