// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The inlays of an editor shown after the ends of lines. */
class InlayModel {
  private val afterLineEnd = ArrayList<Inlay<*>>()

  fun <T : EditorCustomElementRenderer> addAfterLineEndElement(offset: Int, properties: InlayProperties, renderer: T): Inlay<T> {
    val inlay = object : com.intellij.openapi.util.UserDataHolderBase(), Inlay<T> {
      override fun getRenderer() = renderer
      // Fixed: moveWith moves only block inlays, while the host's inlays follow the text.
      override fun getOffset() = offset
      // Unlike a block inlay's removal, this one tells no listeners; the host tells them of every
      // inlay removed.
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

  /** An inlay between lines, at the line of [offset] (below it unless [showAbove]); `--print` of the start shows it. */
  fun <T : EditorCustomElementRenderer> addBlockElement(offset: Int, relatesToPrecedingText: Boolean, showAbove: Boolean, priority: Int,
                                                        renderer: T): Inlay<T> {
    // As in the host, a block inlay is a range marker of the document, with an id.
    val inlay = object : com.intellij.openapi.util.UserDataHolderBase(), Inlay<T>, com.intellij.openapi.editor.ex.RangeMarkerEx, MovingInlay {
      override var movedOffset = offset
      override val priority = priority
      override fun getRenderer() = renderer
      override fun getOffset() = movedOffset
      override fun getId(): Long = System.identityHashCode(this).toLong()
      override fun getStartOffset() = movedOffset
      override fun getEndOffset() = movedOffset
      override fun isValid() = synchronized(blocks) { this in blocks }
      override fun isRelatedToPrecedingText() = relatesToPrecedingText
      override fun getPlacement() = if (showAbove) Inlay.Placement.ABOVE_LINE else Inlay.Placement.BELOW_LINE
      override fun dispose() {
        if (synchronized(blocks) { blocks.remove(this) }) listeners.forEach { it.onRemoved(this) }
      }
    }
    synchronized(blocks) { blocks.add(inlay) }
    return inlay
  }

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<Listener>()

  /** Told when inlays are removed, until [parentDisposable] ends. */
  fun addListener(listener: Listener, parentDisposable: com.intellij.openapi.Disposable) {
    listeners.add(listener)
    com.intellij.openapi.util.Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  interface Listener {
    fun onRemoved(inlay: Inlay<*>) {}
  }

  /** A block inlay's offset follows the text, as a range marker's does. */
  private interface MovingInlay {
    var movedOffset: Int
    val priority: Int
  }

  /** Moves the block inlays after a change of the editor's document: an inlay at the change's offset stays with the text before it when it relates to it. */
  internal fun moveWith(event: com.intellij.openapi.editor.event.DocumentEvent) {
    synchronized(blocks) {
      for (inlay in blocks) {
        val moving = inlay as? MovingInlay ?: continue
        val offset = moving.movedOffset
        moving.movedOffset = when {
          offset < event.offset || offset == event.offset && inlay.isRelatedToPrecedingText -> offset
          offset >= event.offset + event.oldLength -> offset + event.newLength - event.oldLength
          else -> event.offset
        }
      }
    }
  }

  /** The inlays between lines whose offsets are in the range, in their order of offsets; at one offset, higher priorities first. */
  fun getBlockElementsInRange(startOffset: Int, endOffset: Int): List<Inlay<*>> =
    synchronized(blocks) { blocks.filter { it.offset in startOffset..endOffset }.sortedWith(compareBy({ it.offset }, { -(it as MovingInlay).priority })) }
}
