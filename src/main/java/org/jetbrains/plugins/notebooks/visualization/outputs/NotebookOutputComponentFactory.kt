package org.jetbrains.plugins.notebooks.visualization.outputs

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import java.awt.Graphics
import java.awt.Rectangle
import javax.swing.JComponent

/**
 * Makes the component that shows one kind of output ([outputDataKeyClass]) below a cell, and keeps it up to date.
 */
interface NotebookOutputComponentFactory<C : JComponent, K : NotebookOutputDataKey> {
  /** How a shown component fits the new key of its output. */
  enum class Match {
    /** It can't show the key: a new component is made. */
    NONE,

    /** It shows the key after [updateComponent]. */
    COMPATIBLE,

    /** It shows the key already. */
    SAME,
  }

  /** How the component's width follows the editor's width. */
  enum class WidthStretching { STRETCH, SQUEEZE, STRETCH_AND_SQUEEZE, NOTHING }

  /** Paints in the editor's gutter beside the output, such as the `Out n` execution count. */
  interface GutterPainter {
    fun paintGutter(editor: EditorImpl, g: Graphics, r: Rectangle)
  }

  /**
   * A made component and how the editor shows it: [toolbar] and [searchable] as the text outputs ask,
   * [textContentProvider] its text in short (what a collapsed output shows), [disabledText] and [collapseText] the text
   * that stands for a collapsed output, [disposable] what ends with the component, [cacheable] whether it may be kept
   * for a later key, [foldable] whether the user may collapse it.
   */
  class CreatedComponent<C : JComponent>(
    val component: JComponent,
    val widthStretching: WidthStretching,
    val gutterPainter: GutterPainter?,
    val toolbar: Boolean = false,
    val searchable: Boolean = false,
    val textContentProvider: (() -> String?)? = null,
    val isLimitHeight: Boolean = true,
    val isOutputCollapsibleIfItIsNotTheOnlyOneInCell: Boolean = false,
    val disabledText: (() -> String?)? = null,
    val collapseText: (() -> String?)? = null,
    val isEditorDisposable: Boolean = true,
    val wouldEmbeddedButtonsOverlapContent: Boolean = true,
    val disposable: Disposable? = null,
    val cacheable: Boolean = true,
    val foldable: Boolean = false,
  )

  /**
   * The class of the components that this factory makes and that match and updateComponent
   * receive.
   */
  val componentClass: Class<C>

  val outputDataKeyClass: Class<K>

  /**
   * The answer picks between a fresh component, updateComponent on this one, or leaving it as is.
   */
  fun match(component: C, outputDataKey: K): Match

  fun updateComponent(editor: EditorImpl, component: C, outputDataKey: K)

  /** Null when this key can't be shown now. */
  fun createComponent(editor: EditorImpl, output: K): CreatedComponent<C>?

  companion object {
    // @JvmField lets Java read EP_NAME as a static field.
    @JvmField
    val EP_NAME: ExtensionPointName<NotebookOutputComponentFactory<*, *>> =
      ExtensionPointName.create("org.jetbrains.plugins.notebooks.editor.outputs.notebookOutputComponentFactory")

    /** The gutter painter that the editor keeps for a shown output component. */
    fun JComponent.getGutterPainter(): GutterPainter? = getClientProperty(GutterPainter::class.java) as? GutterPainter
  }
}
