/*
 * Clipboard helpers: addCellHeader prefixes text with a cell marker line unless it already starts
 * with one, and safeGetData yields null for an unsupported flavor or a payload of another type.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

private val cellHeader = "#%%"

internal fun addCellHeader(code: String): String {
  return if (code.startsWith(cellHeader)) code else "$cellHeader\n$code"
}

internal inline fun <reified T> Transferable.safeGetData(flavor: DataFlavor): T? {
  return if (isDataFlavorSupported(flavor)) getTransferData(flavor) as? T else null
}
