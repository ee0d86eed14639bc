/*
 * Runs NotebookInsertMarkdownCellAboveAction after moving the caret to the related cell.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

class NotebookCellBorderInsertMarkdownCellAboveAction : NotebookCellBorderActionWrapper(NotebookInsertMarkdownCellAboveAction::class)
