/*
 * Gives the shared navigation action ActionDestination.DOWN, so it selects the next cell.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination

class NotebookSelectCellBelowAction private constructor() : NotebookSelectCellBelowOrAboveAction(ActionDestination.DOWN) {
}
