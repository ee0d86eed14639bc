/*
 * A closed set of border styles for a cell, chosen per pair of neighbouring cells by the inlay
 * factory.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

internal sealed class BelowCellBorderKind
