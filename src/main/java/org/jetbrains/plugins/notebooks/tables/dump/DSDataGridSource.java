/*
 * Adapts a notebook table viewer to the grid's dump source, so dumps are named after the viewer's
 * current expression and carry empty query text.
 */
package org.jetbrains.plugins.notebooks.tables.dump;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.run.actions.DumpSource;
import com.intellij.database.run.actions.DumpSourceNameProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer;

public class DSDataGridSource extends DumpSource.DataGridSource {
  @NotNull
  private final DSTableViewer myViewer;

  public DSDataGridSource(@NotNull DataGrid grid, @NotNull DSTableViewer viewer) {
    super(grid);
    myViewer = viewer;
  }

  @Override
  public @NotNull DumpSourceNameProvider<DataGrid> getNameProvider() {
    return new DumpSourceNameProvider<DataGrid>() {
      @Override
      public @NotNull String getName(@NotNull DataGrid source) {
        // This is read each time getName runs, not at construction, so the name follows the
        // viewer's expression at dump time.
        return myViewer.getCurrentExpression();
      }

      @Override
      public @NotNull String getQueryText(@NotNull DataGrid source) {
        return "";
      }
    };
  }

  public @NotNull DSTableViewer getViewer() {
    return myViewer;
  }
}
