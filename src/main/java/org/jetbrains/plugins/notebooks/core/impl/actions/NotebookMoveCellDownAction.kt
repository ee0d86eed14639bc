/*
 * Fixes the direction of NotebookCellMoveAction to ActionDestination.DOWN.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination

class NotebookMoveCellDownAction private constructor() : NotebookCellMoveAction(ActionDestination.DOWN)
