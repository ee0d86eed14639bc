// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid.editors;

import com.intellij.database.datagrid.CoreGrid;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/** How a grid's cells are edited and compared. */
public interface GridCellEditorHelper {
  Map<CoreGrid<?, ?>, GridCellEditorHelper> HELPERS = new WeakHashMap<>();

  static boolean areValuesEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  static void set(CoreGrid<?, ?> grid, GridCellEditorHelper helper) {
    HELPERS.put(grid, helper);
  }
}
