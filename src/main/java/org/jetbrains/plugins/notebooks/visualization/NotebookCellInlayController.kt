package org.jetbrains.plugins.notebooks.visualization

/** Keeps an inlay of a notebook cell: its toolbar, its outputs, the rendered text of a markdown cell. */
interface NotebookCellInlayController
