// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import java.util.List;

/** The columns and rows that a grid shows. */
public interface GridModel<R, C> {
  List<C> getColumns();

  List<R> getRows();

  default int getColumnCount() {
    return getColumns().size();
  }

  default int getRowCount() {
    return getRows().size();
  }
}
