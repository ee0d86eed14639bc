/*
 * Connects a grid view to data-science table data by building the data model, mutation model,
 * paging, sorting and loader. With hierarchical support on, the list model is wrapped in nested
 * and hierarchical column models, paging is wrapped for nested tables, and a hierarchical updater
 * is used. The loader works against the unwrapped top-level page model. Helper functions turn
 * viewer metadata and column-wise table data into grid columns and rows, and infer a column's type
 * from its cell text when none is declared.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataGridListModel
import com.intellij.database.datagrid.DocumentDataHookUp.DataMarkup
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataHookUpBase
import com.intellij.database.datagrid.GridListModelBase
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.GridPagingModel
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.GridSortingModel
import com.intellij.database.datagrid.HierarchicalColumnsDataGridModel
import com.intellij.database.datagrid.MultiPageModel
import com.intellij.database.datagrid.NestedTableGridPagingModel
import com.intellij.database.datagrid.NestedTablesDataGridModel
import com.intellij.database.datagrid.mutating.ColumnDescriptor
import com.intellij.database.dbimport.CsvImportUtil
import com.intellij.database.dbimport.TypeMerger
import com.intellij.database.run.ui.grid.GridModelUpdater
import com.intellij.database.run.ui.grid.GridMutationModel
import com.intellij.database.run.ui.grid.GridStorageAndModelUpdater
import com.intellij.database.run.ui.grid.HierarchicalGridStorageAndModelUpdater
import com.intellij.database.run.ui.grid.editors.GridCellEditorHelper
import com.intellij.openapi.project.Project
import java.sql.Types
import java.util.Locale
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer

/**
 * Data hook ups identify how does grid model related to data (related datagrid model) and how do we load information into it.
 * Additionally, they define sorting model we use.
 *
 * They belong to, hmm, we can name it mapping level: they connect various independent parts: view, model, sorting, loading.
 */
class DSDataHookUp(project: Project, enableHierarchicalSupport: Boolean = false) : GridDataHookUpBase<GridRow, GridColumn>(project) {
    /**
     * Every later field derives from this model, so its wrapping, chosen by the flag, decides
     * which paging model and updater are used.
     */
    private val model = wrapIntoHierarchicalModelIfNeeded(DataGridListModel(GridCellEditorHelper::areValuesEqual), enableHierarchicalSupport)

    override fun getDataModel(): GridModel<GridRow, GridColumn> = model

    private val mutationModel = GridMutationModel(this)

    override fun getMutationModel(): GridModel<GridRow, GridColumn> = mutationModel

    /**
     * Returns the field declared further down, which is assigned only once construction reaches
     * it.
     */
    override fun getSortingModel(): GridSortingModel<GridRow, GridColumn> = sortingModel

    /**
     * The loader pages through this model directly, even when the page model exposed to the grid
     * is the nested-table wrapper.
     */
    private val topLevelPageModel = MultiPageModel(mutationModel, null)

    private val pageModel = createNestedTablesPagingModelWrapperIfNeeded(model, topLevelPageModel, enableHierarchicalSupport)
    /**
     * The updater kind is chosen from the model's runtime type, which is hierarchical only when
     * the flag was set.
     */
    private val modelUpdater = createHierarchicalModelUpdaterIfNeeded(model, mutationModel, project)

    private val loader: DSGridLoader = DSGridLoader(this, topLevelPageModel, modelUpdater)

    override fun getLoader(): DSGridLoader = loader

    /**
     * The lambda reads the loader's viewer each time sorting needs it, not when the sorting model
     * is built.
     */
    private val sortingModel = DSSortingModel(model) { loader.viewer }

    override fun getPageModel(): GridPagingModel<GridRow, GridColumn> {
        return pageModel
    }
}

/**
 * Wraps the model twice: first for nested tables, then for hierarchical column names.
 */
fun wrapIntoHierarchicalModelIfNeeded(model: DataGridListModel, enableHierarchicalSupport: Boolean): GridListModelBase<GridRow, GridColumn> {
  @Suppress("UNCHECKED_CAST")
  return if (enableHierarchicalSupport) {
    HierarchicalColumnsDataGridModel(NestedTablesDataGridModel(model)) as GridListModelBase<GridRow, GridColumn>
  }
  else {
    model as GridListModelBase<GridRow, GridColumn>
  }
}

fun createHierarchicalModelUpdaterIfNeeded(model: GridListModelBase<GridRow, GridColumn>,
                                           mutationModel: GridMutationModel,
                                           project: Project): GridModelUpdater {
  @Suppress("UNCHECKED_CAST")
  return if (model is HierarchicalColumnsDataGridModel) {
    // Only the hierarchical updater receives the project.
    HierarchicalGridStorageAndModelUpdater(model, mutationModel, null, project)
  }
  else {
    GridStorageAndModelUpdater(model, mutationModel, null)
  }
}

fun createNestedTablesPagingModelWrapperIfNeeded(model: GridListModelBase<GridRow, GridColumn>,
                                                 pageModel: MultiPageModel<GridRow, GridColumn>,
                                                 enableHierarchicalSupport: Boolean): GridPagingModel<GridRow, GridColumn> {
  return if (enableHierarchicalSupport) {
    NestedTableGridPagingModel(model, pageModel) as GridPagingModel<GridRow, GridColumn>
  }
  else {
    pageModel
  }
}

/**
 * Builds one column per index below nColumns; the first indexColumnWidth columns are marked as
 * index columns, so a width of 1 marks only column 0.
 */
internal fun DSTableViewer.createColumns(rows: List<GridRow>): List<GridColumn> =
  (0 until nColumns).map { i ->
    val dataType = getColumnDataType(i)
    val (type, typeName) = dataType.let {
      if (it == null) {
        // No declared type: infer it from the column's contents
        val merger = determineColumnType(rows, i)
        DataMarkup.getType(merger) to merger.name
      }
      else {
        // A declared type name is mapped to an SQL type and kept as the column's display type
        // name.
        getTypeFromDataFrameTypeName(it) to it
      }
    }
    // The fourth argument records whether the type was declared, as opposed to inferred.
    DSGridColumn(getColumnName(i), type, typeName, dataType != null, i, isIndexColumn = i < indexColumnWidth, dataFrameInfo.dataDescription)
  }

private fun getTypeFromDataFrameTypeName(typeName: String): Int {
  // Matching ignores case, so "Float64" maps to DOUBLE; any unlisted name, such as
  // "datetime64[ns]", maps to OTHER.
  return when (typeName.lowercase(Locale.ENGLISH)) {
    "object" -> Types.VARCHAR
    "float64" -> Types.DOUBLE
    "bool", "boolean" -> Types.BOOLEAN
    "int64" -> Types.BIGINT
    else -> Types.OTHER
  }
}

/**
 * Rows are numbered from offset. With offset 50 and columns holding 3 and 2 values, this yields
 * rows 50 and 51. Null or empty column data yields no rows.
 */
internal fun DSTableData.createRows(offset: Int): List<GridRow> =
  cols?.map { it.iterator() }?.let { iterators ->
    if (cols.isEmpty()) listOf()
    else {
      val rows = mutableListOf<GridRow>()
      // Build rows column-wise until any column runs out of values
      while (iterators.all { it.hasNext() }) {
        val cells = iterators.map { it.next() }
        rows.add(DataConsumer.Row.create(offset + rows.size, cells.toTypedArray()))
      }
      rows
    }
  } ?: listOf()

/**
 * Non-string cells and "..." placeholders count as empty, and only the first 200 rows are
 * examined. The result is the preferred merger among string, integer, big integer and double.
 */
private fun determineColumnType(rows: List<GridRow>, columnIndex: Int): TypeMerger =
  rows.map { (it.getValue(columnIndex) as? String)?.takeIf { it != "..." } }
    .take(200).let {
      CsvImportUtil.getPreferredTypeMergerBasedOnContent(
        it,
        DataMarkup.STRING_MERGER,
        DataMarkup.INTEGER_MERGER, DataMarkup.BIG_INTEGER_MERGER, DataMarkup.DOUBLE_MERGER)
    }

/**
 * A single-attribute set that marks a column descriptor as highlighted.
 */
internal val HIGHLIGHTED_COLUMN: Set<ColumnDescriptor.Attribute> = setOf(ColumnDescriptor.Attribute.HIGHLIGHTED)
