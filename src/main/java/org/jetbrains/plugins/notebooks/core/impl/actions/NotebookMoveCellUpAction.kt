/*
 * Fixes the direction of NotebookCellMoveAction to ActionDestination.UP.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination

class NotebookMoveCellUpAction private constructor() : NotebookCellMoveAction(ActionDestination.UP)
