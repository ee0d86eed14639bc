package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import javax.swing.JComponent

/**
 * Makes an added table show all of its rows, so that scrolling is left to an outer scroll pane.
 */
object PrepareForOuterScrollPane : ContainerAdapter() {

    override fun componentAdded(e: ContainerEvent) {
        // A data provider registered for the child is used first, then the child itself if it is
        // one; otherwise the event is ignored.
        val provider = DataManager.getDataProvider(e.child as JComponent) ?: e.child as? DataProvider ?: return
        // Integer.MAX_VALUE rows means the table never limits its own height.
        DS_TABLE_DATA_KEY.getData(provider)?.setVisibleRowCount(Integer.MAX_VALUE)
    }
}
