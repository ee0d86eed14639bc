/*
 * Singleton above-cell border kind with no state of its own.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

internal object Transparent : AboveCellBorderKind()
