// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex.util

import com.intellij.openapi.editor.Editor

/** Helpers of the editor. */
object EditorUtil {
  /**
   * The start of the line at [offset], moved up over folded regions that reach into that line; with
   * [stopAtInvisibleFoldRegions], not over a region that shows nothing (an empty placeholder).
   */
  @JvmStatic
  fun getNotFoldedLineStartOffset(editor: Editor, offset: Int, stopAtInvisibleFoldRegions: Boolean): Int {
    var start = editor.document.getLineStartOffset(editor.document.getLineNumber(offset))
    while (true) {
      val region = editor.foldingModel.getCollapsedRegionAtOffset(start - 1) ?: return start
      if (stopAtInvisibleFoldRegions && region.placeholderText.isEmpty()) return start
      start = editor.document.getLineStartOffset(editor.document.getLineNumber(region.startOffset))
    }
  }

  /** The end of the line at [offset], moved down over folded regions that start on that line; as above for invisible ones. */
  @JvmStatic
  fun getNotFoldedLineEndOffset(editor: Editor, offset: Int, stopAtInvisibleFoldRegions: Boolean): Int {
    var end = editor.document.getLineEndOffset(editor.document.getLineNumber(offset))
    while (true) {
      val region = editor.foldingModel.getCollapsedRegionAtOffset(end) ?: return end
      if (stopAtInvisibleFoldRegions && region.placeholderText.isEmpty()) return end
      end = editor.document.getLineEndOffset(editor.document.getLineNumber(region.endOffset))
    }
  }

  /** Runs [task] with the editor's scrolling animation off; the stand-in does not animate. */
  @JvmStatic
  fun runWithAnimationDisabled(editor: Editor, task: Runnable) = task.run()
}
