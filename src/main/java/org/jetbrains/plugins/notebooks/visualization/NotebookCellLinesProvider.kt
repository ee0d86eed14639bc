package org.jetbrains.plugins.notebooks.visualization

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.util.EventDispatcher
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

/** Splits the text of a document into cell intervals. */
interface IntervalsGenerator {
  fun makeIntervals(document: Document): List<NotebookCellLines.Interval>
}

/** Makes the cell lines of the documents of one language (extension point notebookCellLinesProvider). */
interface NotebookCellLinesProvider : IntervalsGenerator {
  fun create(document: Document): NotebookCellLines

  companion object {
    private val key = LanguageExtension<NotebookCellLinesProvider>("org.jetbrains.plugins.notebooks.notebookCellLinesProvider")

    /**
     * Null when no provider is registered for the language.
     */
    fun forLanguage(language: Language): NotebookCellLinesProvider? = key.forLanguage(language)

    /** The provider for the language of the document's file; none for a .ipynb file's own text (its JSON), whose cells are a notebook file's. */
    fun get(document: Document): NotebookCellLinesProvider? {
      val file = FileDocumentManager.getInstance().getFile(document) ?: return null
      // The file-type check comes before the language lookup, so the JSON text of a plain .ipynb
      // file gets no provider even when one is registered for its language.
      if (file.fileType == JupyterFileType && !BackedNotebookVirtualFile.isBacked(file)) return null
      val language = (file.fileType as? LanguageFileType)?.language ?: return null
      return forLanguage(language)
    }

    /** Makes the editor's document keep its cell lines from now on. */
    fun install(editor: Editor): NotebookCellLines? =
      if (NotebookCellLines.hasSupport(editor)) NotebookCellLines.get(editor) else null
  }
}

/** Cell lines that split the whole text again after each change. */
open class NonIncrementalCellLinesProvider(private val intervalsGenerator: IntervalsGenerator) :
  NotebookCellLinesProvider, IntervalsGenerator by intervalsGenerator {
  /**
   * Each call makes a new cell lines object with its own document listener, so callers keep the
   * result and don't call this again per use.
   */
  override fun create(document: Document): NotebookCellLines = NonIncrementalCellLines(document, intervalsGenerator)
}

private class NonIncrementalCellLines(document: Document, private val generator: IntervalsGenerator) : NotebookCellLines {
  /**
   * Split once from the document's text at creation; later splits come from the listener.
   */
  override var intervals: List<NotebookCellLines.Interval> = generator.makeIntervals(document)
    private set
  override var modificationStamp: Long = 0
    private set
  override val intervalListeners: EventDispatcher<NotebookCellLines.IntervalListener> =
    EventDispatcher.create(NotebookCellLines.IntervalListener::class.java)

  init {
    document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        // The old list is read before it is replaced, so the event carries both the old and the
        // new split.
        val old = intervals
        intervals = generator.makeIntervals(event.document)
        // The stamp grows only when the split differs: an edit inside one cell that keeps its
        // lines, type and markers keeps the stamp. Listeners hear of every change anyway.
        if (old != intervals) modificationStamp++
        intervalListeners.multicaster.documentChanged(NotebookCellLinesEvent(event, old, intervals, modificationStamp))
      }
    })
  }
}
