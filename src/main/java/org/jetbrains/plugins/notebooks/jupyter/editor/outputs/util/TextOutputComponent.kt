package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessOutputType
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.colors.EditorFontType
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.search.GlobalSearchScope
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JScrollPane

/**
 * A text output below a cell: a read-only console with the output's text, in a scroll pane.
 */
open class TextOutputComponent<T : ConsoleViewImpl>(val editor: EditorImpl, val console: T) : JPanel(BorderLayout()) {
  private val scrollPane = JScrollPane(console.component)

  /** The height of the scroll pane's top border, above the first line of text. */
  val scrollPaneTopBorderHeight: Int
    get() = scrollPane.border?.getBorderInsets(scrollPane)?.top ?: 0

  init {
    // Not opaque, so the editor's background shows around the scroll pane.
    isOpaque = false
    add(scrollPane, BorderLayout.CENTER)
  }

  /** Shows the text in the editor's font. */
  fun setupTextConsole(editor: EditorImpl) {
    console.component.font = editor.colorsScheme.getFont(EditorFontType.PLAIN)
  }

  companion object {
    fun createComponent(editor: EditorImpl): TextOutputComponent<ConsoleViewImpl> {
      // Needs an editor that has a project; an editor without one throws here.
      val project = editor.project!!
      return TextOutputComponent(editor, ConsoleViewImpl(project, GlobalSearchScope.allScope(project), true, false)).also {
        it.setupTextConsole(editor)
        // The filters run later, once the component is set up, not while it is being built.
        updateFiltersLater(it.console)
      }
    }

    /** Runs the console's filters and foldings over its text once the component is shown. */
    fun updateFiltersLater(console: ConsoleViewImpl) {
      // invokeLater runs this on the event thread, after the events that are already queued.
      ApplicationManager.getApplication().invokeLater { console.rehighlightHyperlinksAndFoldings() }
    }
  }
}

private const val OLD_STRINGS = "NotebookTextOutputStrings"

/** The strings that [setContent] put in the console last. */
fun ConsoleViewImpl.getOldStrings(): List<String>? {
  // Null until setContent has run on this console.
  @Suppress("UNCHECKED_CAST")
  return component.getClientProperty(OLD_STRINGS) as List<String>?
}

/** Shows [strings] in the console, in the colours of [outputType] (standard output or error). */
fun ConsoleViewImpl.setContent(strings: List<String>, outputType: ProcessOutputType) {
  // Clears first, so the new strings replace the old text instead of following it.
  clear()
  print(strings.joinToString(""), ConsoleViewContentType.getConsoleViewType(outputType))
  // Flushes at once, so the text is in the console before the strings are recorded as shown.
  flushDeferredText()
  component.putClientProperty(OLD_STRINGS, strings)
}
