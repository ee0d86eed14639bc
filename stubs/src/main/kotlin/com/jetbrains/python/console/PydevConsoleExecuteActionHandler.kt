// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.RangeMarker

/** The Python console's execute handler: only its helper here. */
class PydevConsoleExecuteActionHandler private constructor() {
  companion object {
    /** Deletes the text that the marker covers. */
    @JvmStatic
    fun deleteString(document: Document, endMarker: RangeMarker) {
      if (endMarker.endOffset > endMarker.startOffset) {
        ApplicationManager.getApplication().runWriteAction { document.deleteString(endMarker.startOffset, endMarker.endOffset) }
      }
    }
  }
}
