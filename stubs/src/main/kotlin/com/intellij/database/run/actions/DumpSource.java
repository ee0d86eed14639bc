// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.actions;

import com.intellij.database.datagrid.DataGrid;

/** What an export writes. */
public interface DumpSource<T> {
  DumpSourceNameProvider<T> getNameProvider();

  /** A grid's data. */
  abstract class DataGridSource implements DumpSource<DataGrid> {
    private final DataGrid myGrid;

    public DataGridSource(DataGrid grid) {
      myGrid = grid;
    }

    public DataGrid getGrid() {
      return myGrid;
    }
  }
}
