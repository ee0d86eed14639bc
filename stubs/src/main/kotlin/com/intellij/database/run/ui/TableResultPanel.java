// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui;

import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.datagrid.*;
import com.intellij.database.extractors.BaseObjectFormatter;
import com.intellij.database.run.ui.grid.GridMainPanel;
import com.intellij.database.run.ui.table.TableResultView;
import com.intellij.ide.DataManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import javax.swing.JComponent;

/** A grid of a hook-up's data in a table view; [configurator] sets up its look when it is made. */
public class TableResultPanel implements DataGridWithNestedTables, Disposable, DataProvider {
  private final Project myProject;
  private final GridDataHookUpBase<GridRow, GridColumn> myHookUp;
  private final ActionGroup myPopupActions;
  private final TableResultView myView;
  private final GridMainPanel myComponent = new GridMainPanel();
  private final List<DataProvider> myProviders = new ArrayList<>();
  private final Appearance myAppearance = new Appearance();
  private Function<DataGrid, BaseObjectFormatter> myFormatterProvider;

  public TableResultPanel(Project project, GridDataHookUpBase<GridRow, GridColumn> hookUp, ActionGroup popupActions,
                          BiConsumer<DataGrid, DataGridAppearance> configurator) {
    myProject = project;
    myHookUp = hookUp;
    myPopupActions = popupActions;
    myView = new TableResultView(this);
    myComponent.add(myView, BorderLayout.CENTER);
    DataManager.registerDataProvider(myComponent, this);
    configurator.accept(this, myAppearance);
  }

  @Override
  public Object getData(String dataId) {
    if (DatabaseDataKeys.DATA_GRID_KEY.is(dataId)) return this;
    for (DataProvider provider : myProviders) {
      Object data = provider.getData(dataId);
      if (data != null) return data;
    }
    return null;
  }

  public void addDataProvider(DataProvider provider) {
    myProviders.add(provider);
  }

  public void addResultViewMouseListener(MouseListener listener) {
    myView.addMouseListener(listener);
  }

  @Override
  public GridDataHookUpBase<GridRow, GridColumn> getDataHookup() {
    return myHookUp;
  }

  @Override
  public GridModel<GridRow, GridColumn> getDataModel(DataAccessType type) {
    return type == DataAccessType.DATABASE_DATA ? myHookUp.getDataModel() : myHookUp.getMutationModel();
  }

  @Override
  public GridMainPanel getPanel() {
    return myComponent;
  }

  @Override
  public DataGridAppearance getAppearance() {
    return myAppearance;
  }

  @Override
  public TableResultView getResultView() {
    return myView;
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myView;
  }

  @Override
  public void setObjectFormatterProvider(Function<DataGrid, BaseObjectFormatter> provider) {
    myFormatterProvider = provider;
  }

  @Override
  public void toggleSortColumns(List<ModelIndex<GridColumn>> columns, boolean additive) {
    GridSortingModel<GridRow, GridColumn> sorting = myHookUp.getSortingModel();
    if (sorting == null || !sorting.isSortingEnabled()) return;
    List<RowSortOrder<ModelIndex<GridColumn>>> ordering = new ArrayList<>();
    if (additive && sorting.supportsAdditiveSorting()) {
      for (RowSortOrder<ModelIndex<GridColumn>> order : sorting.getOrdering()) {
        if (!columns.contains(order.getColumn())) ordering.add(order);
      }
    }
    for (ModelIndex<GridColumn> column : columns) {
      RowSortOrder.Type current = RowSortOrder.Type.UNSORTED;
      for (RowSortOrder<ModelIndex<GridColumn>> order : sorting.getOrdering()) {
        if (order.getColumn().equals(column)) current = order.getOrder();
      }
      if (current == RowSortOrder.Type.UNSORTED) ordering.add(RowSortOrder.asc(column));
      else if (current == RowSortOrder.Type.ASC) ordering.add(RowSortOrder.desc(column));
    }
    sorting.setOrdering(ordering);
    myHookUp.getLoader().reloadCurrentPage(new GridRequestSource(new DataGridRequestPlace(this)));
  }

  @Override
  public boolean isTopLevelGrid() {
    return true;
  }

  @Override
  public boolean isNestedTableSupportEnabled() {
    return myHookUp.getDataModel() instanceof GridModelWithNestedTables;
  }

  @Override
  public void dispose() {
  }

  /** What the configurator sets, kept. */
  private static class Appearance implements DataGridAppearance {
    private int myVisibleRowCount;
    private int myAdditionalRowsCount;

    /**
     * These six setters ignore their argument in this stub, so header transparency, the anonymous
     * column name, multiline labels, stripes and scrollbar space never reach the view, unlike the
     * IDE's panel, which applies them to its result view; the two row counts below are only stored
     * and not applied either.
     */
    @Override public void setTransparentColumnHeaderBackground(boolean value) { }
    @Override public void setTransparentRowHeaderBackground(boolean value) { }
    @Override public void setAnonymousColumnName(String name) { }
    @Override public void setResultViewAllowMultilineColumnLabels(boolean value) { }
    @Override public void setResultViewStriped(boolean value) { }
    @Override public void addSpaceForHorizontalScrollbar(boolean value) { }
    @Override public void setResultViewAdditionalRowsCount(int count) { myAdditionalRowsCount = count; }
    @Override public void setResultViewVisibleRowCount(int count) { myVisibleRowCount = count; }
  }
}
