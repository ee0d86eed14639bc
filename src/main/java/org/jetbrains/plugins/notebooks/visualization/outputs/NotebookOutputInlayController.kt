/*
 * Keeps a cell's outputs in one block inlay after the cell's last line and rebuilds them each time
 * the editor recomputes its cell inlays. Factory.compute reads the next interval and asks the
 * extractor extensions for keys. It then reuses the controller already anchored at that line's
 * end, or makes a new one, and calls update. update pairs each key with the component shown at the
 * same index and keeps, updates or recreates it according to the output factory's match. It then
 * disposes wrappers no longer used, refills the panel and updates the inlay, and OUTPUT_LISTENER
 * subscribers are told before and after.
 */
package org.jetbrains.plugins.notebooks.visualization.outputs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.Match

/**
 * The outputs of a cell in one block inlay below its last line: a component for each key that the
 * [NotebookOutputDataKeyExtractor]s give, made by the [NotebookOutputComponentFactory] of the key's class.
 */
class NotebookOutputInlayController private constructor(
  override val factory: NotebookCellInlayController.Factory,
  private val editor: EditorImpl,
  private val line: Int,
) : NotebookCellInlayController {
  /**
   * The panel is the renderer the inlay is added with and also the container of the output
   * wrappers.
   */
  private class OutputsPanel : JPanel(), EditorCustomElementRenderer {
    init {
      // The vertical BoxLayout stacks the wrappers top to bottom in the order update adds them.
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
    }

    /**
     * The inlay is as wide as the panel's preferred width, which BoxLayout takes from its widest
     * output.
     */
    override fun calcWidthInPixels(inlay: Inlay<*>): Int = preferredSize.width
  }

  private val panel = OutputsPanel()

  /**
   * The inlay is added when the controller is built, at the end of the cell's last line and below
   * it; Factory reuses a controller only while this offset still equals that line's end.
   */
  override val inlay: Inlay<*> =
    editor.inlayModel.addBlockElement(editor.document.getLineEndOffset(line), true, false, OUTPUT_INLAY_PRIORITY, panel)

  /**
   * Each pair holds the key last shown and its wrapper; update compares a key with the pair at the
   * same position in this list.
   */
  private val shown = ArrayList<Pair<NotebookOutputDataKey, JComponent>>()

  /** The output components in the order of their keys. */
  val components: List<JComponent> get() = shown.map { it.second.getClientProperty(OUTPUT_COMPONENT) as JComponent }

  /** Shows [keys]: a component whose factory matches its new key stays (updated when only compatible), others are made anew. */
  private fun update(keys: List<NotebookOutputDataKey>) {
    // The sync publisher calls subscribers on this thread, so they see the panel just before and
    // just after the rebuild.
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(OUTPUT_LISTENER)
    publisher.beforeOutputCreated(editor, line)
    // For example, with shown [(k1, w1), (k2, w2)] and keys [k1', k3], k1' is matched against w1's
    // component and k3 against w2's.
    val next = keys.mapIndexedNotNull { index, key ->
      val old = shown.getOrNull(index)
      // A key that no factory's outputDataKeyClass accepts is dropped and gets no component.
      val outputFactory = factoryOf(key) ?: return@mapIndexedNotNull null
      val oldComponent = old?.second?.getClientProperty(OUTPUT_COMPONENT) as JComponent?
      val match = if (oldComponent != null && outputFactory.componentClass.isInstance(oldComponent)) outputFactory.match(oldComponent, key) else Match.NONE
      when (match) {
        // SAME keeps the old wrapper untouched and only records the new key.
        Match.SAME -> old!!.copy(first = key)
        Match.COMPATIBLE -> {
          // COMPATIBLE lets the factory change the existing component in place, so the wrapper and
          // its disposable live on.
          outputFactory.updateComponent(editor, oldComponent!!, key)
          old!!.copy(first = key)
        }
        // If createComponent returns null, the key is dropped.
        Match.NONE -> outputFactory.createComponent(editor, key)?.let { key to wrap(it) }
      }
    }
    // Wrappers not reused, compared by identity, have their disposable disposed now; ones still
    // shown stay registered under the inlay from wrap.
    shown.filter { old -> next.none { it.second === old.second } }.forEach { (_, wrapper) ->
      (wrapper.getClientProperty(OUTPUT_DISPOSABLE) as? com.intellij.openapi.Disposable)?.let(Disposer::dispose)
    }
    shown.clear()
    shown.addAll(next)
    // The panel is refilled from scratch, so reused wrappers move to their new positions.
    panel.removeAll()
    shown.forEach { panel.add(it.second) }
    // revalidate recomputes the panel's size and inlay.update makes the editor take the new
    // height.
    panel.revalidate()
    inlay.update()
    publisher.outputCreated(editor, line)
  }

  /**
   * The wrapper holds the factory's component in its centre and keeps it under OUTPUT_COMPONENT so
   * that update and components can find it again.
   */
  private fun wrap(created: NotebookOutputComponentFactory.CreatedComponent<*>): JComponent {
    val wrapper = JPanel(BorderLayout())
    wrapper.add(created.component, BorderLayout.CENTER)
    wrapper.putClientProperty(OUTPUT_COMPONENT, created.component)
    // The gutter painter is stored on the component itself, keyed by the GutterPainter class.
    created.component.putClientProperty(NotebookOutputComponentFactory.GutterPainter::class.java, created.gutterPainter)
    created.disposable?.let {
      wrapper.putClientProperty(OUTPUT_DISPOSABLE, it)
      Disposer.register(inlay, it)
    }
    // Each NotebookOutputComponentWrapper extension may decorate the wrapper, in extension-list
    // order.
    NotebookOutputComponentWrapper.EP_NAME.extensionList.forEach { it.wrap(wrapper) }
    return wrapper
  }

  /** Makes the output inlay of a cell that has outputs; registered as a notebookCellInlayControllerFactory. */
  class Factory : NotebookCellInlayController.Factory {
    /**
     * Each call consumes exactly one interval from the iterator.
     */
    override fun compute(
      editor: EditorImpl,
      currentControllers: Collection<NotebookCellInlayController>,
      intervalIterator: ListIterator<NotebookCellLines.Interval>,
    ): NotebookCellInlayController? {
      val interval = intervalIterator.next()
      if (interval.type != NotebookCellLines.CellType.CODE) return null
      // The first extractor that returns non-null decides; an empty list, like null, leaves the
      // cell without a controller.
      val keys = NotebookOutputDataKeyExtractor.EP_NAME.extensionList.firstNotNullOfOrNull { it.extract(editor, interval) }
      if (keys.isNullOrEmpty()) return null
      val controller = currentControllers.filterIsInstance<NotebookOutputInlayController>()
                         .firstOrNull { it.line == interval.lines.last && it.inlay.offset == editor.document.getLineEndOffset(it.line) }
                       ?: NotebookOutputInlayController(this, editor, interval.lines.last)
      controller.update(keys)
      return controller
    }
  }

  companion object {
    private const val OUTPUT_INLAY_PRIORITY = 5
    private const val OUTPUT_COMPONENT = "NotebookOutputInlayController.component"
    private const val OUTPUT_DISPOSABLE = "NotebookOutputInlayController.disposable"

    /**
     * The unchecked cast works because match and updateComponent run only after the componentClass
     * check, and the key is an instance of the factory's key class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun factoryOf(key: NotebookOutputDataKey): NotebookOutputComponentFactory<JComponent, NotebookOutputDataKey>? =
      NotebookOutputComponentFactory.EP_NAME.extensionList.firstOrNull { it.outputDataKeyClass.isInstance(key) }
        as NotebookOutputComponentFactory<JComponent, NotebookOutputDataKey>?
  }
}
