/*
 * Keeps notebook cell marker text read-only and folded away in every open editor of a document,
 * and keeps the caret out of those folds. Construction guards the markers once under a write
 * action, replaces the read-only edit handler with an empty one, clears the read-only background
 * colour and adds a caret listener. After that, each document change reruns the protection. The
 * work is skipped while the cell-lines modification stamp is unchanged, unless the whole text was
 * replaced. Each pass replaces every guarded block, then, in one batch, removes outdated marker
 * folds at the edited offset and adds collapsed folds for all markers.
 */
package org.jetbrains.plugins.notebooks.editor.ui

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorLastActionTracker
import java.lang.invoke.MethodHandles
import org.jetbrains.plugins.notebooks.editor.NewJupyterEditorSwitch
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesLexer
import org.jetbrains.plugins.notebooks.visualization.addEditorDocumentListener
import org.jetbrains.plugins.notebooks.visualization.makeMarkersFromIntervals

/**
 * This listener handles 2 things
 *
 * 1. The document protection from changing service markers (see [protectMarkers]).
 *    Document is protected from changing the markers and the character preceding each of them.
 *
 * 2. The caret protection.
 *    As we have folding regions for the cell markers, the caret is moved out of a collapsed, never expanding marker region.
 */
class NotebookCellMarkerDecorator private constructor(editor: Editor) : DocumentListener {

  /**
   * The implementation is looked up as a service in attach, and a null listener from create means
   * nothing is attached.
   */
  interface Factory {
    fun create(editor: Editor): DocumentListener?

    class Production : Factory {
      override fun create(editor: Editor): DocumentListener {
        return NotebookCellMarkerDecorator(editor);
      }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

    @JvmStatic
    fun attach(editor: Editor) {
      // Only a non-null listener from the service-provided factory is registered, through
      // addEditorDocumentListener.
      service<Factory>().create(editor)?.let {
        editor.addEditorDocumentListener(it)
      }
    }
  }

  /**
   * Prevents repetitive markers installation.
   */
  private var cellLinesModificationStamp = CellLinedModificationStamp(editor, null)

  /**
   * The first protection pass runs here under a write action because protectMarkers asserts write
   * access.
   */
  init {
    WriteAction.run<RuntimeException> {
      protectMarkers(editor.document)
    }

    // An empty handler means edits that hit a guarded block get no reaction beyond being rejected.
    EditorActionManager.getInstance().setReadonlyFragmentModificationHandler(editor.document) {
      // do nothing
    }

    // disable background highlighting for readonly fragment
    editor.colorsScheme.setColor(ColorKey.find("READONLY_FRAGMENT_BACKGROUND"), null);

    editor.caretModel.addCaretListener(object : CaretListener {
      override fun caretPositionChanged(event: CaretEvent) {
        val caret = event?.caret ?: return
        if (!caret.isValid) return

        val foldRegion = caret.editor.foldingModel.getCollapsedRegionAtOffset(caret.offset)

        // Only collapsed, never-expanding regions tagged as cell markers count; other folds leave
        // the caret alone.
        if (foldRegion != null
            && !foldRegion.isExpanded
            && foldRegion.shouldNeverExpand()
            && foldRegion.isCellMarker()
        ) {
          val offset = caret.offset
          // A caret at offset 0 stays in place. For example, with region 10..25 a caret at 15
          // moves to 25, just past the marker text. The warning below is logged in both cases.
          if (offset != 0) {
            caret.moveToOffset(foldRegion.endOffset)
          }
          // The Throwable records the stack that placed the caret inside the marker.
          LOG.warn("Caret at offset ${offset} in non expandable region (${foldRegion.startOffset}:${foldRegion.endOffset}). Last action: ${EditorLastActionTracker.getInstance().getLastActionId()}", Throwable())
        }
      }
    })
  }

  /**
   * The change offset lets the rebuild remove only folds that touch the edited spot.
   */
  override fun documentChanged(event: DocumentEvent) {
    protectMarkers(event.document, event.offset, event.isWholeTextReplaced)
  }

  /**
   * The defaults serve the first pass from init, where no edit offset exists.
   */
  private fun protectMarkers(document: Document, offset: Int = 0, isWholeTextReplaced: Boolean = false) {
    // When header editing is allowed, no guards or folds are created at all.
    if (NewJupyterEditorSwitch.isHeaderEditingAllowed()) {
      return
    }

    LOG.assertTrue(ApplicationManager.getApplication().isWriteAccessAllowed)

    // The editor list is copied before the loop. Disposed editors are skipped because their
    // folding model is no longer used.
    for (editor in EditorFactory.getInstance().editors(document).toList()) {
      if (!editor.isDisposed) {
        protectMarkers(document, editor, offset, isWholeTextReplaced)
      }
    }
  }

  private fun protectMarkers(document: Document, editor: Editor, eventOffset: Int, isWholeTextReplaced: Boolean) {
    val cellLines = NotebookCellLines.get(editor)
    val previousStamp: CellLinedModificationStamp = cellLinesModificationStamp
    cellLinesModificationStamp = CellLinedModificationStamp(editor, cellLines.modificationStamp)
    // A whole-text replacement always forces a rebuild, even when the stamp compares equal.
    if (!isWholeTextReplaced && previousStamp == cellLinesModificationStamp) {
      // State did not change
      return;
    }

    // remove old guarded blocks
    val guardedBlocks = (document as DocumentEx).guardedBlocks
    // Every guarded block on the document is removed, not only those created here, because the set
    // is rebuilt from scratch.
    for (oldMarker in guardedBlocks.toList()) {
      document.removeGuardedBlock(oldMarker)
    }
    val markers = makeMarkersFromIntervals(document, cellLines.intervals)
    for (marker in markers) {
      // A marker at 40 with length 8 gives the guarded range 39..48. A marker at 0 has no
      // preceding character and gives 0..8.
      val offset = if (marker.offset > 0) marker.offset - 1 else marker.offset // Protect also the character before the marker
      document.createGuardedBlock(offset, marker.offset + marker.length)
    }

    // Markers are keyed by start offset, so old folds can be matched against the current markers.
    // A duplicate offset keeps the later marker.
    val markerAtOffset = LinkedHashMap<Int, NotebookCellLinesLexer.Marker>()
    for (marker in markers) {
      markerAtOffset[marker.offset] = marker
    }
    // The batch keeps a tagged fold unless it covers the event offset and no current marker has
    // exactly its range. For example, fold 10..18, an edit at 12 and a marker still at 10 with
    // length 8 keep the fold. New folds get an empty placeholder and never expand.
    // createFoldRegion returns null when a region cannot be added, such as one a kept fold already
    // covers, so the tag is applied only to regions actually created.
    editor.foldingModel.runBatchFoldingOperation(
      {
        // remove old folds
        for (oldRegion in editor.foldingModel.allFoldRegions) {
          if (oldRegion.getUserData(regionKey) == true) {
            val eventAtTheRegion = oldRegion.startOffset <= eventOffset && oldRegion.endOffset >= eventOffset
            if (eventAtTheRegion) {
              val markerAtTheRegion = markerAtOffset[oldRegion.startOffset]
              val notOutdated = markerAtTheRegion != null && oldRegion.startOffset == markerAtTheRegion.offset && oldRegion.endOffset == markerAtTheRegion.offset + markerAtTheRegion.length
              if (!notOutdated) {
                editor.foldingModel.removeFoldRegion(oldRegion)
              }
            }
          }
        }
        // add new folds
        for (marker in markers) {
          (editor as EditorEx).foldingModel.createFoldRegion(
            marker.offset,
            marker.offset + marker.length,
            "",
            null,
            true
          )?.putUserData(regionKey, true)
        }
      }, true, false
    )
  }
}
