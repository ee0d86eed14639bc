/*
 * Picks which validator theme colors showBalloon uses for border and fill.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

enum class BalloonStyle {
  WARNING, ERROR,
}
