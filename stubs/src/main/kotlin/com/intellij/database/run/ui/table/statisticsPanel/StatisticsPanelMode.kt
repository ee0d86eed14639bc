// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.table.statisticsPanel

/** How much of the column statistics the grid's header shows. */
enum class StatisticsPanelMode { OFF, COMPACT, DETAILED }
