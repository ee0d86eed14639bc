/*
 * Up or down direction used by the cell caret handlers.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

internal enum class VerticalDirection { UP, DOWN }
