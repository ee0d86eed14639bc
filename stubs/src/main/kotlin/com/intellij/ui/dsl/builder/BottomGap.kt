// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** The space under a row. */
enum class BottomGap { NONE, SMALL, MEDIUM }
