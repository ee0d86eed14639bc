// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.table.statisticsPanel

import javax.swing.table.JTableHeader

/** A table header that shows statistics of each column. */
abstract class StatisticsTableHeader : JTableHeader()
