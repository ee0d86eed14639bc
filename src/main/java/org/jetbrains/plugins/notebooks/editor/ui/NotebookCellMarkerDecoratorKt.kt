/*
 * Defines the user-data key that tags cell-marker fold regions, with a check for it.
 */
@file:JvmName("NotebookCellMarkerDecoratorKt")

package org.jetbrains.plugins.notebooks.editor.ui

import com.intellij.openapi.editor.FoldRegion
import com.intellij.openapi.util.Key

internal val regionKey = Key<Boolean>("CellMarker")

fun FoldRegion.isCellMarker(): Boolean = getUserData(regionKey) != null
