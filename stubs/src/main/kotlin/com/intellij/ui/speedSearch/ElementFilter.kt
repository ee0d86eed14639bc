// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.speedSearch

/** Decides which elements a filtered tree shows. */
interface ElementFilter<T> {
  fun shouldBeShowing(value: T?): Boolean
}
