/*
 * A toolbar action, drawn as a borderless button with a drop-down arrow, chooses the database data
 * source for one SQL notebook cell. On each background update it looks up the data source named in
 * the cell's SQL metadata to set the button's icon and text. If the cell names none, it preselects
 * the source last chosen in the same file, or the project's single source. Clicking opens a popup
 * that lists the project's data sources plus a manage entry. Picking a source writes it into the
 * cell metadata and records it on the file's virtual file, so later cells in that file inherit it.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

import com.intellij.database.actions.ManageDataSourcesAction
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPsiFacade
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsSafe
import com.intellij.pycharm.ds.jupyter.sql.JupyterSqlBundle
import com.intellij.pycharm.ds.jupyter.sql.metadata.SqlCellMetadata
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.pycharm.ds.jupyter.sql.ui.SqlCellToolbarInlayController
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBInsets

import icons.DatabaseIcons

import java.awt.Insets

import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.SwingConstants

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell

class JupyterSqlDSComboBox(
  private val cell: JupyterCell,
  private val editor: Editor,
) : AnAction(), CustomComponentAction, DumbAware {
  companion object {
    /**
     * Kept as user data on the editor's virtual file, so one value is shared by all cells of that
     * file rather than held per cell.
     */
    private val SELECTED_DATASOURCE_KEY = Key.create<DbDataSource>("LastSelectedDataSourceCell")
  }

  override fun update(e: AnActionEvent) {
    // The icon is computed first because updateAndGetIcon may store a preselected source in the
    // metadata, which the text lookup then reads.
    e.presentation.icon = updateAndGetIcon() ?: DatabaseIcons.ToolWindowDatabase
    e.presentation.text = getPresentationText()
  }

  @NlsSafe
  private fun getPresentationText() = cell.sqlMetadata?.dataSourceName?.let {
    SqlCellToolbarInlayController.escapeActionUnderscore(it)
  } ?: JupyterSqlBundle.message(
    "jupyter.sql.data.source.selection")

  /**
   * Returns null when there is no project, or when the stored name matches no current data source;
   * update then shows the generic database icon.
   */
  private fun updateAndGetIcon(): Icon? {
    val dataSources = editor.project?.let { DbPsiFacade.getInstance(it).dataSources } ?: return null
    val selectedText = cell.sqlMetadata?.dataSourceName
    if (selectedText != null) {
      // Names are compared exactly, and if several sources share a name the first one wins.
      val selectedDS = dataSources.firstOrNull { it.name == selectedText }
      return selectedDS?.icon
    }

    // if a data source was already selected for another cell of this file, preselect the same in the current one.
    // otherwise the data source is preselected only if the project has a single data source
    val lastSelectedDS = editor.virtualFile.getUserData(SELECTED_DATASOURCE_KEY) ?: dataSources.singleOrNull()

    // Preselection is persisted into the cell metadata, so later updates of this cell take the
    // stored-name branch above.
    lastSelectedDS?.let {
      storeSelectedDataSource(it)
      return it.icon
    }

    return null
  }

  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun createCustomComponent(presentation: Presentation, place: String): JComponent =
    createCustomComponentForResultViewToolbar(this, presentation, place)

  private fun createCustomComponentForResultViewToolbar(action: AnAction, presentation: Presentation, place: String): JComponent {
    // borderless button with a drop-down arrow, looking like a combo box
    val button = object : ActionButtonWithText(action, presentation, place, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE) {
      override fun getInsets(): Insets = JBInsets.emptyInsets()

      override fun shallPaintDownArrow() = true
    }
    button.setHorizontalTextAlignment(SwingConstants.LEFT)
    button.font = JBFont.small()
    return button
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The popup is anchored under this action's custom button; without that component the click
    // does nothing.
    val component = e.presentation.getClientProperty(CustomComponentAction.COMPONENT_KEY) as? JComponent ?: return
    JBPopupFactory.getInstance()
      .createActionGroupPopup(null, createPopupActionGroup(), e.dataContext, null, true)
      .showUnderneathOf(component)
  }

  private fun storeSelectedDataSource(it: DbDataSource) {
    var metadata: SqlCellMetadata? = cell.sqlMetadata
    // A new metadata object replaces the old one, keeping its variableName and changing only the
    // data source name.
    metadata = SqlCellMetadata(it.name, metadata?.variableName)
    cell.sqlMetadata = metadata
    editor.virtualFile.putUserData(SELECTED_DATASOURCE_KEY, it)
  }

  private fun createPopupActionGroup(): DefaultActionGroup {
    val items = mutableListOf<AnAction>()
    val dataSources = editor.project?.let { DbPsiFacade.getInstance(it).dataSources }
    dataSources?.forEach { ds ->
      items.add(object : AnAction(SqlCellToolbarInlayController.escapeActionUnderscore(ds.name), "", ds.icon) {
        override fun actionPerformed(e: AnActionEvent) {
          storeSelectedDataSource(ds)
        }
      })
    }
    // The separator carries the "absent" title only when no data source items were added, so the
    // manage entry still follows it.
    items.add(
      Separator.create(if (items.isEmpty()) JupyterSqlBundle.message("jupyter.sql.data.source.absent") else null))
    items.add(object : AnAction(JupyterSqlBundle.message("jupyter.sql.manage.data.source"), "", AllIcons.General.GearPlain) {
      override fun actionPerformed(e: AnActionEvent) {
        // Reuses the same event so the manage action gets this click's data context.
        ManageDataSourcesAction().actionPerformed(e)
      }
    })

    return DefaultActionGroup(items)
  }
}
