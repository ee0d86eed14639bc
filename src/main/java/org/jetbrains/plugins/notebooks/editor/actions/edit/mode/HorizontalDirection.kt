/*
 * Left or right direction for testing carets against cell content borders.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

internal enum class HorizontalDirection {
  LEFT, RIGHT
}
