/*
 * Declares a plain two-constant enum, UP and DOWN, with no fields or methods.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

enum class ActionDestination {
  UP,
  DOWN
}
