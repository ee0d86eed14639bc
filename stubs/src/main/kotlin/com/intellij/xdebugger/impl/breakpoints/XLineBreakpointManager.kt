// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.breakpoints

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager

/** The line breakpoints of a project by the documents of their files. */
class XLineBreakpointManager(private val manager: XBreakpointManagerImpl) {
  fun getDocumentBreakpoints(document: Document): Collection<XLineBreakpointImpl<*>> {
    val url = FileDocumentManager.getInstance().getFile(document)?.url ?: return emptyList()
    return manager.allBreakpoints.filterIsInstance<XLineBreakpointImpl<*>>().filter { it.fileUrl == url }
  }
}
