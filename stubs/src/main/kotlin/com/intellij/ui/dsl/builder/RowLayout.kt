// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** How the cells of a row line up with other rows. */
enum class RowLayout { INDEPENDENT, LABEL_ALIGNED, PARENT_GRID }
