/*
 * Builds and refreshes the console components that show plain-text outputs of Jupyter cells. The
 * editor asks match first: SAME keeps the component as it is, while COMPATIBLE leads to
 * updateComponent, which rewrites the console text and then the gutter painter. createComponent
 * fills a new console, attaches a gutter painter sized to the scroll pane's top border, and
 * supplies a one-line text summary.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.codeStyle.CodeStyleSettings
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.TextOutputComponent
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.getOldStrings
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.setContent
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory.Companion.getGutterPainter

class JupyterTextOutputComponentFactory : NotebookOutputComponentFactory<TextOutputComponent<*>, JupyterTextOutputDataKey> {
  /**
   * The cast is unchecked because the class literal cannot carry the star-projected generic type.
   */
  override val componentClass: Class<TextOutputComponent<*>> = TextOutputComponent::class.java as Class<TextOutputComponent<*>>
  override val outputDataKeyClass: Class<JupyterTextOutputDataKey> = JupyterTextOutputDataKey::class.java

  override fun match(
    component: TextOutputComponent<*>,
    outputDataKey: JupyterTextOutputDataKey
  ): NotebookOutputComponentFactory.Match {
    // Both must hold for SAME: the console already shows exactly these lines, and the key reports
    // that the gutter painter needs no update.
    return if (component.console.getOldStrings() == outputDataKey.strings && !outputDataKey.shouldUpdate((component as JComponent).getGutterPainter())) {
      NotebookOutputComponentFactory.Match.SAME
    } else {
      NotebookOutputComponentFactory.Match.COMPATIBLE
    }
  }

  override fun updateComponent(
    editor: EditorImpl,
    component: TextOutputComponent<*>,
    outputDataKey: JupyterTextOutputDataKey
  ) {
    // The text is replaced before the painter is updated, so the gutter state follows the new
    // content.
    component.console.setContent(outputDataKey.strings, outputDataKey.streamType)
    outputDataKey.updateGutterPainter((component as JComponent).getGutterPainter())
  }

  override fun createComponent(
    editor: EditorImpl,
    output: JupyterTextOutputDataKey
  ): NotebookOutputComponentFactory.CreatedComponent<TextOutputComponent<*>> {
    val component = TextOutputComponent.createComponent(editor)
    component.console.setContent(output.strings, output.streamType)
    val gutterPainter = output.createGutterPainter(component.scrollPaneTopBorderHeight)
    return NotebookOutputComponentFactory.CreatedComponent(
      component = component as JComponent,
      widthStretching = NotebookOutputComponentFactory.WidthStretching.STRETCH_AND_SQUEEZE,
      gutterPainter = gutterPainter,
      toolbar = true,
      searchable = true,
      textContentProvider = {
        val maxLength = CodeStyleSettings.getDefaults().getRightMargin(JupyterLanguage)
        val s = StringUtil.escapeLineBreak(StringUtil.shortenTextWithEllipsis(component.console.text, maxLength, 0, ""))
        StringUtil.shortenTextWithEllipsis(s, maxLength, 0, true)
      },
    )
  }
}
