package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.DataGridListModel
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataHookUpBase
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.GridPagingModel
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.GridSortingModel
import com.intellij.database.datagrid.MultiPageModel
import com.intellij.database.run.ui.grid.GridMutationModel
import com.intellij.database.run.ui.grid.editors.GridCellEditorHelper
import com.intellij.openapi.project.Project

/**
 * Data hook ups identify how does grid model related to data (related datagrid model) and how do we load information into it.
 * Additionally, they define sorting model we use.
 *
 * They belong to, hmm, we can name it mapping level: they connect various independent parts: view, model, sorting, loading.
 */
class DSDataHookUp(project: Project, enableHierarchicalSupport: Boolean = false) : GridDataHookUpBase<GridRow, GridColumn>(project) {
    /**
     * With hierarchical support the plain list model is wrapped, and every later model and pager
     * is built on this value.
     */
    private val model = wrapIntoHierarchicalModelIfNeeded(DataGridListModel<GridRow>(GridCellEditorHelper::areValuesEqual), enableHierarchicalSupport)

    override fun getDataModel(): GridModel<GridRow, GridColumn> = model

    private val mutationModel = GridMutationModel(this)

    override fun getMutationModel(): GridModel<GridRow, GridColumn> = mutationModel

    /**
     * sortingModel is declared below; it is read only after construction finishes, so it is
     * initialised by then.
     */
    override fun getSortingModel(): GridSortingModel<GridRow, GridColumn> = sortingModel

    /**
     * The top-level page model pages through mutation-model rows, while pageModel may wrap it for
     * nested tables.
     */
    private val topLevelPageModel = MultiPageModel(mutationModel, null)

    private val pageModel = createNestedTablesPagingModelWrapperIfNeeded(model, topLevelPageModel, enableHierarchicalSupport)
    private val modelUpdater = createHierarchicalModelUpdaterIfNeeded(model, mutationModel, project)

    /**
     * The loader gets the top-level page model, not the possibly wrapped one, along with the
     * optional hierarchical updater.
     */
    private val loader: DSGridLoader = DSGridLoader(this, topLevelPageModel, modelUpdater)

    override fun getLoader(): DSGridLoader = loader

    /**
     * The viewer is read lazily through a lambda because the loader has no viewer yet during
     * construction.
     */
    private val sortingModel = DSSortingModel(model) { loader.viewer }

    override fun getPageModel(): GridPagingModel<GridRow, GridColumn> {
        return pageModel
    }
}
