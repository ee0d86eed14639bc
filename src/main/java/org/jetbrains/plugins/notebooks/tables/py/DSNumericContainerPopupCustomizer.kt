/*
 * Replaces the debugger's full-value popup for numeric containers with a table editor, but only
 * inside DataSpell. It returns false when there is no project or another IDE is running. Otherwise
 * it wraps the value in a virtual table file, backed by a new frame-accessor executor, and opens
 * it in the editor.
 */
package org.jetbrains.plugins.notebooks.tables.py

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.util.PlatformUtils
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.pydev.tables.PyNumericContainerPopupCustomizer
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.api.getDSTableDataType
import org.jetbrains.plugins.notebooks.tables.editor.DSTableVirtualFile

class DSNumericContainerPopupCustomizer : PyNumericContainerPopupCustomizer {
  override fun showFullValuePopup(frameAccessor: PyFrameAccessor, debugValue: PyDebugValue): Boolean {
    val project = frameAccessor.project ?: return false
    // Both early exits happen before any executor or listener is created.
    if (!PlatformUtils.isDataSpell()) return false

    val commandExecutor = DSFrameAccessorCommandExecutor(frameAccessor)
    // An unsupported value type throws an exception instead of returning false.
    val type = getDSTableDataType(debugValue)
               ?: throw DSTableDataException(DSTableBundle.message("ds.table.type.is.not.supported", debugValue.type.toString()))
    // The debug value's name fills both name arguments.
    val file = DSTableVirtualFile(debugValue.name, debugValue.name, type, commandExecutor)

    FileEditorManager.getInstance(project).openEditor(OpenFileDescriptor(project, file), true)
    return true
  }
}
