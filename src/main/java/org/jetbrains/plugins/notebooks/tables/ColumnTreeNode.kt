package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.HierarchicalColumnsDataGridModel

/**
 * A node in the tree of columns. This node can correspond to a leaf node.
 * For example on rightmost dataframe in the example below, there will be a [ColumnTreeNode]
 * in [columnChildren] of root [ColumnTreeNode] that will have [idx] count of all numeric_col
 * and all columns to the left of it that are leafs, as well as [localIdx] being the count
 * of columns to the left of sub_df_c, that are leafs.
 * df = pd.DataFrame({
 *     'numeric_col': [100, 200],
 *     'string_col': [400, 500],
 *     'sub_df_a': pd.DataFrame({'a': [3, 4], 'b': [1, 2]}),
 *     'sub_df_b': pd.DataFrame({'a': [0, 0], 'b': [0, 0]}),
 *     'sub_df_c': pd.DataFrame([{'a': [0, 0], 'b': [0, 0]} for _ in range(10000)])
 * })
 */
data class ColumnTreeNode(
  val columnName: String,
  /**
   * Corresponds to the column index in DF.
   */
  val idx: Int,
  val localIdx: Int,
  val columnChildren: List<ColumnTreeNode>,
) : HierarchicalColumnsDataGridModel.ColumnNamesHierarchyNode {
  /**
   * The tree name used when building dotted leaf names is this column name.
   */
  override fun getName(): String = columnName
  /**
   * The cast relies on columnChildren being a mutable list at runtime; a read-only list would make
   * mutating callers fail.
   */
  override fun getChildren(): MutableList<out HierarchicalColumnsDataGridModel.ColumnNamesHierarchyNode> =
    columnChildren as MutableList<HierarchicalColumnsDataGridModel.ColumnNamesHierarchyNode>
}
