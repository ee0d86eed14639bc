// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.awt

import java.awt.Component
import java.awt.Point

/** A point in a component. */
class RelativePoint(val component: Component, val point: Point)
