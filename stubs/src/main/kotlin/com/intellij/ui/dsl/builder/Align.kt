// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** How a cell fills its place, across and down. */
enum class Align { FILL, CENTER }
