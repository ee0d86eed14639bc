// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile

object LoadTextUtil {
  /** The line separator of the file's text: the first one found, or null when the text has none. */
  @JvmStatic
  fun detectLineSeparator(file: VirtualFile, checkFile: Boolean): String? {
    file.detectedLineSeparator?.let { return it }
    if (!checkFile) return null
    val text = String(file.contentsToByteArray(), file.charset)
    val index = text.indexOfAny(charArrayOf('\r', '\n')).takeIf { it >= 0 } ?: return null
    val separator = if (text[index] == '\r') (if (text.getOrNull(index + 1) == '\n') "\r\n" else "\r") else "\n"
    file.detectedLineSeparator = separator
    return separator
  }

  /** Remembers the separator that the in-memory file's text is to be saved with; its text keeps \n. */
  @JvmStatic
  fun changeLineSeparators(project: Project?, file: VirtualFile, newSeparator: String, requestor: Any?) {
    file.detectedLineSeparator = newSeparator
    if (file is LightVirtualFile) file.setContent(requestor, file.content.toString().replace("\r\n", "\n").replace('\r', '\n'), false)
  }
}
