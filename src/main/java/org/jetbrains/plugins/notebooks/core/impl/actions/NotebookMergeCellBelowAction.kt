/*
 * Merges the primary selected cell with the cell below it.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination

class NotebookMergeCellBelowAction private constructor() : NotebookMergeCellAboveOrBelowAction(ActionDestination.DOWN)
