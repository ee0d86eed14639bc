/*
 * Merges the primary selected cell with the cell above it.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination

class NotebookMergeCellAboveAction private constructor() : NotebookMergeCellAboveOrBelowAction(ActionDestination.UP)
