// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid;

import com.intellij.openapi.project.Project;

/** Joins a grid's models, its sorting, paging and loading. */
public abstract class GridDataHookUpBase<R, C> {
  private final Project myProject;

  protected GridDataHookUpBase(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public abstract GridModel<R, C> getDataModel();

  public abstract GridModel<R, C> getMutationModel();

  public abstract GridSortingModel<R, C> getSortingModel();

  public abstract GridLoader getLoader();

  public abstract GridPagingModel<R, C> getPageModel();
}
