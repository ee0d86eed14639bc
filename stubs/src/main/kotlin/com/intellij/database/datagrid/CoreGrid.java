// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import com.intellij.database.run.ui.DataAccessType;

/** A grid over a hook-up's data. */
public interface CoreGrid<R, C> {
  GridDataHookUpBase<R, C> getDataHookup();

  GridModel<R, C> getDataModel(DataAccessType type);
}
