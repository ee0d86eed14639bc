/*
 * Loads rows from a DSTableViewer into a paged data grid using a background task, and applies each
 * chunk to the grid on the UI thread through invokeLater. Each load first applies any changed sort
 * ordering, which replaces the viewer through its setter; the setter then resizes the page model.
 * One rowsLoaded counter per load is read and changed only inside the UI-thread runnables. Columns
 * are set once, from the first chunk, if the grid model has none, and a null chunk ends loading
 * through afterLastRowAdded.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataHookUpBase
import com.intellij.database.datagrid.GridLoaderBase
import com.intellij.database.datagrid.GridRequestSource
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.HierarchicalColumnsDataGridModel
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.datagrid.MultiPageModel
import com.intellij.database.datagrid.RowSortOrder
import com.intellij.database.run.ui.grid.GridModelUpdater
import com.intellij.database.run.ui.grid.HierarchicalGridStorageAndModelUpdater
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import javax.swing.RowSorter
import javax.swing.SortOrder

class DSGridLoader(hookUp: GridDataHookUpBase<GridRow, GridColumn>,
                   pageModel: MultiPageModel<GridRow, GridColumn>,
                   modelUpdater: GridModelUpdater,
                   viewer: DSTableViewer? = null
) : GridLoaderBase(hookUp, pageModel, modelUpdater) {

  /**
   * The setter expects a non-null viewer. When that viewer does not load the full table, the page
   * size becomes its nRows; the total row count is always set to nRows.
   */
  var viewer: DSTableViewer? = viewer
    set(v) {
      field = v
      if (!v!!.loadFullTable) pageModel.pageSize = v.nRows
      pageModel.setTotalRowCount(v.nRows.toLong(), true)
    }

  override fun load(source: GridRequestSource, offset: Int) {
    applySorting()

    // With no viewer set, load only applies sorting and adds no rows.
    viewer?.let { v ->
      val positiveOffset = getPositiveOffset(offset).toInt()
      val count = getCount(positiveOffset).toInt()
      // Counts the rows added so far and gives each chunk its starting row index: with
      // positiveOffset 100 and a first chunk of 50 rows, the second chunk's rows start at 150.
      var rowsLoaded = 0

      ProgressManager.getInstance().run(object : Task.Backgroundable(hookUp.project, DSTableBundle.message("ds.table.loading.remaining.values")) {
        override fun run(indicator: ProgressIndicator) {
          v.loadInChunks(indicator, offset = positiveOffset, count = count) { data, _ ->
            ApplicationManager.getApplication().invokeLater {
              // loadingStarted fires while no rows have been added yet, which is normally only for
              // the first chunk.
              if (rowsLoaded == 0) {
                loadingStarted(offset)
              }

              if (data != null) {
                val rows = data.createRows(positiveOffset + rowsLoaded)
                // Columns are built from the first chunk's rows, and only when the model has no
                // columns yet.
                if (hookUp.dataModel.columnCount == 0) {
                  setColumns(v, rows, positiveOffset)
                }
                rowsLoaded += addRows(rows, rowsLoaded)
                v.dataFrameInfo.dataDescription?.request()
              }
              else {
                if (hookUp.dataModel.columnCount == 0) {
                  setColumns(v, listOf(), positiveOffset)
                }
                afterLastRowAdded(rowsLoaded, source)
              }
            }
          }
        }
      })
    }
  }

  // Applies the sorting model and re-sorts the viewer only when the applied ordering has changed.
  private fun applySorting() {
    val currentViewer = viewer ?: return
    val oldAppliedOrdering = hookUp.sortingModel?.appliedOrdering
    hookUp.sortingModel?.apply()
    val newAppliedOrdering = hookUp.sortingModel?.appliedOrdering

    // An unchanged ordering leaves the viewer alone, so it is not sorted again.
    if (oldAppliedOrdering == newAppliedOrdering) return
    // Each column's model index becomes a Swing SortKey. Order types other than ASC and DESC are
    // dropped, and a null ordering gives an empty list.
    val newSorting = newAppliedOrdering?.mapNotNull { order ->
      when (order.order) {
        RowSortOrder.Type.ASC -> RowSorter.SortKey((order.column as ModelIndex<*>).asInteger(), SortOrder.ASCENDING)
        RowSortOrder.Type.DESC -> RowSorter.SortKey((order.column as ModelIndex<*>).asInteger(), SortOrder.DESCENDING)
        else -> null
      }
    } ?: emptyList()

    // Assigning through the setter also refreshes the page size and total row count for the sorted
    // viewer.
    viewer = currentViewer.sortBy(newSorting)
  }


  @TestOnly
  fun setColumns(v: DSTableViewer, rows: List<GridRow>, offset: Int) {
    // Start is one past end, so the page is empty until rows arrive; with offset 0, start is 1 and
    // end is 0.
    pageModel.pageStart = offset + 1
    pageModel.pageEnd = offset

    val columns = v.createColumns(rows)
    // A hierarchical updater also receives the viewer's column hierarchy root.
    if (modelUpdater is HierarchicalGridStorageAndModelUpdater) {
      (modelUpdater as HierarchicalGridStorageAndModelUpdater).setColumns(columns, v.hierarchyRoot as HierarchicalColumnsDataGridModel.ColumnNamesHierarchyNode)
    }
    else {
      modelUpdater.setColumns(columns)
    }
  }

}
