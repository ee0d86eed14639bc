package org.jetbrains.plugins.notebooks.ui.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

/**
 * Stored per editor as user data; setting null removes the entry.
 */
private val NOTEBOOK_GUTTER_HOVER_LINE = Key.create<Int>("org.jetbrains.plugins.notebooks.ui.editor.notebookGutterHoverLine")

/** The line whose gutter the mouse is over in a notebook editor, which the gutter paints as hovered; null when none. */
var Editor.notebookGutterHoverLine: Int?
  get() = getUserData(NOTEBOOK_GUTTER_HOVER_LINE)
  set(value) = putUserData(NOTEBOOK_GUTTER_HOVER_LINE, value)
