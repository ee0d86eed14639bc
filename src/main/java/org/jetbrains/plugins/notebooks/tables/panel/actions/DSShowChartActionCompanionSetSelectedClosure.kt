/*
 * Side-by-side splitter that gives the first part 30% of the width. It reports its own preferred
 * width but takes its preferred height from the table page.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import com.intellij.database.run.ui.grid.GridMainPanel
import com.intellij.ui.OnePixelSplitter
import java.awt.Dimension

class DSShowChartActionCompanionSetSelectedClosure internal constructor(private val tablePage: GridMainPanel) : OnePixelSplitter(false, 0.3f) {
    override fun getPreferredSize(): Dimension {
      return Dimension(super.getPreferredSize().width, tablePage.preferredSize.height)
    }
}
