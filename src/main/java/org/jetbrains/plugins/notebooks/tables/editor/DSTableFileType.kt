/*
 * Text file type with a data-table icon and no extension, so files get it only when
 * DSTableVirtualFile passes it in directly.
 */
package org.jetbrains.plugins.notebooks.tables.editor

import com.intellij.icons.AllIcons
import com.intellij.openapi.fileTypes.FileType
import javax.swing.Icon

object DSTableFileType : FileType {

  override fun getName() = "DSTable"

  override fun getDescription() = ""

  override fun getDefaultExtension() = ""

  override fun getIcon(): Icon = AllIcons.Nodes.DataTables

  override fun isBinary() = false
}
