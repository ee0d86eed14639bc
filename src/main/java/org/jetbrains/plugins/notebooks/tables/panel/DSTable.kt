package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.util.NlsActions
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import javax.swing.JComponent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.util.Key

/**
 * The interface for a single DataSources grid.
 */
interface DSTable {
  /**
   * Load data into the table.
   *
   * @param commandText the command, which has initiated the data load
   * @param viewer the data viewer
   */
  fun updateData(commandText: String, viewer: DSTableViewer)

  /**
   * Set the "visible rows" property for the grid display.
   *
   * @param v The number of visible rows to display
   */
  fun setVisibleRowCount(v: Int)

  /**
   * Appends a [DataProvider] to the provider chain for this [DSTable]
   *
   * @param dataProvider The [DataProvider] to add
   */
  fun addDataProvider(dataProvider: DataProvider)

  /**
   * Return the [DSTableViewer] backed by this [DSTable]
   *
   * @return the viewer that provides data.  May be null.
   */
  val viewer: DSTableViewer?

  /**
   * Describe the shape of this table
   *
   * @param viewer the viewer in effect for the grid
   * @return a text description (possibly null)
   */
  @NlsActions.ActionText
  fun getDimensionsText(viewer: DSTableViewer): String?

  /**
   * Return the component with which to build the visible aspect of this [DSTable]
   *
   * @return The [JComponent] for the visual element
   */
  val component: JComponent

  /**
   * Return the [Disposable] that represents the lifecycle of this [DSTable]
   *
   * @return The appropriate [Disposable] for this table
   */
  val disposable: Disposable
}

/**
 * Key under which the [DSTable] instance is stored.
 */
val DS_TABLE_KEY = Key.create<DSTable>("DS_TABLE_KEY")

/**
 * Used to get the table instance from a data context.
 */
val DS_TABLE_DATA_KEY = DataKey.create<DSTable>("DS_TABLE_DATA_KEY")
