// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import java.util.List;

/** A grid model whose columns form a tree. */
public class HierarchicalColumnsDataGridModel extends NestedTablesDataGridModel {
  public HierarchicalColumnsDataGridModel(NestedTablesDataGridModel delegate) {
    super(delegate.getDelegate());
  }

  public interface ColumnNamesHierarchyNode {
    String getName();

    List<? extends ColumnNamesHierarchyNode> getChildren();
  }
}
