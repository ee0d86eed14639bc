package org.jetbrains.plugins.notebooks.visualization.r.inlays.components

/** The state of a cell's execution, as its inlay shows it. */
enum class ProgressStatus {
  /**
   * RUNNING is the only state in which the execution has not ended.
   */
  RUNNING,
  STOPPED_OK,
  STOPPED_ERROR,
}
