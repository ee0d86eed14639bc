/*
 * Gives the shared navigation action ActionDestination.UP, so it selects the previous cell.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination

class NotebookSelectCellAboveAction private constructor() : NotebookSelectCellBelowOrAboveAction(ActionDestination.UP) {
}
