/*
 * Shared handler instances for both directions, with and without selection; UP targets the cell
 * start and DOWN the cell end.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

internal val toCellStart: MoveCaretToCellStartOrEnd = MoveCaretToCellStartOrEnd(VerticalDirection.UP, false)
internal val toCellEnd: MoveCaretToCellStartOrEnd = MoveCaretToCellStartOrEnd(VerticalDirection.DOWN, false)
internal val toCellStartWithSelection: MoveCaretToCellStartOrEnd = MoveCaretToCellStartOrEnd(VerticalDirection.UP, true)
internal val toCellEndWithSelection: MoveCaretToCellStartOrEnd = MoveCaretToCellStartOrEnd(VerticalDirection.DOWN, true)
