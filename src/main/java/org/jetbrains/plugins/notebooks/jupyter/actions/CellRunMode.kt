/*
 * Distinguishes running a cell alone from running it and selecting below.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

enum class CellRunMode {
  RUN,
  RUN_AND_SELECT_BELOW
}
