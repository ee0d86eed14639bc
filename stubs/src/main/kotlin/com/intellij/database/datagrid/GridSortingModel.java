// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import java.util.List;

/** The sorting that the user chose (ordering) and the one that the last load applied (applied ordering). */
public interface GridSortingModel<R, C> {
  boolean isSortingEnabled();

  boolean supportsAdditiveSorting();

  String getAppliedSortingText();

  List<RowSortOrder<ModelIndex<C>>> getOrdering();

  void setOrdering(List<RowSortOrder<ModelIndex<C>>> ordering);

  List<RowSortOrder<ModelIndex<C>>> getAppliedOrdering();

  void apply();
}
