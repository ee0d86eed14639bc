// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The inlays of an editor shown after the ends of lines. */
class InlayModel {
  private val afterLineEnd = ArrayList<Inlay<*>>()

  fun <T : EditorCustomElementRenderer> addAfterLineEndElement(offset: Int, properties: InlayProperties, renderer: T): Inlay<T> =
    Inlay(offset, renderer, this).also { synchronized(afterLineEnd) { afterLineEnd.add(it) } }

  @Suppress("UNCHECKED_CAST")
  fun <T : EditorCustomElementRenderer> getAfterLineEndElementsInRange(startOffset: Int, endOffset: Int, type: Class<T>): List<Inlay<out T>> =
    synchronized(afterLineEnd) { afterLineEnd.filter { it.offset in startOffset..endOffset && type.isInstance(it.renderer) } }
      as List<Inlay<out T>>

  internal fun remove(inlay: Inlay<*>) = synchronized(afterLineEnd) { afterLineEnd.remove(inlay) }
}
