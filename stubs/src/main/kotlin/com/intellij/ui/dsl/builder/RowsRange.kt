// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** Some rows of a panel. */
class RowsRange(val rows: List<Row>)
