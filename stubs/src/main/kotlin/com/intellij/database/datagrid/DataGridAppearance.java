// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

/** How a grid looks. */
public interface DataGridAppearance {
  void setTransparentColumnHeaderBackground(boolean value);

  void setTransparentRowHeaderBackground(boolean value);

  void setAnonymousColumnName(String name);

  void setResultViewAllowMultilineColumnLabels(boolean value);

  void setResultViewStriped(boolean value);

  void addSpaceForHorizontalScrollbar(boolean value);

  void setResultViewAdditionalRowsCount(int count);

  void setResultViewVisibleRowCount(int count);
}
