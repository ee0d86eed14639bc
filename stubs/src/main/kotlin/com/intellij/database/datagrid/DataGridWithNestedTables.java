// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

/** A grid whose cells may open nested tables. */
public interface DataGridWithNestedTables extends DataGrid {
  boolean isTopLevelGrid();

  boolean isNestedTableSupportEnabled();
}
