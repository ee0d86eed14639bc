// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** Client properties that the layout reads from components. */
object DslComponentProperty {
  const val ROW_LABEL = "dsl.rowLabel"
}
