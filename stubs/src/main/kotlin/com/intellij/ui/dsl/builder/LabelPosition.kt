// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** Where a cell's label goes. */
enum class LabelPosition { LEFT, TOP }
