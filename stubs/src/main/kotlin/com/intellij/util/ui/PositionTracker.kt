// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import com.intellij.ui.awt.RelativePoint
import java.awt.Component

/** Tells where a popup of type [T] goes, relative to [component]. */
abstract class PositionTracker<T>(val component: Component) {
  abstract fun recalculateLocation(target: T): RelativePoint
}
