/*
 * Singleton below-cell border kind with no state of its own.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

internal object WhiteBackground : BelowCellBorderKind()
