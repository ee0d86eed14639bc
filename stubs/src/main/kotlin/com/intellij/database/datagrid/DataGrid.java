// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import com.intellij.database.extractors.BaseObjectFormatter;
import com.intellij.database.run.ui.grid.GridMainPanel;
import com.intellij.database.run.ui.table.TableResultView;
import java.util.List;
import java.util.function.Function;
import javax.swing.JComponent;

/** The grid that shows a result: its panel, its table view and how it looks. */
public interface DataGrid extends CoreGrid<GridRow, GridColumn> {
  GridMainPanel getPanel();

  DataGridAppearance getAppearance();

  TableResultView getResultView();

  JComponent getPreferredFocusedComponent();

  void setObjectFormatterProvider(Function<DataGrid, BaseObjectFormatter> provider);

  /** A click on the headers of [columns]: each turns to the next sort order (ascending, descending, none), and the page loads again. */
  void toggleSortColumns(List<ModelIndex<GridColumn>> columns, boolean additive);
}
