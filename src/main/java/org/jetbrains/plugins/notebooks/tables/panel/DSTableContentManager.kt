/*
 * Builds a content tab for a table and starts its first load. updateData runs on the UI thread:
 * getContent creates the content and adds its component to the main panel, then the DSTable stored
 * in the content receives the viewer. Disposal chains the panel to the content and the content to
 * the table.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.visualization.outputs.OUTPUT_LISTENER
import javax.swing.JComponent

/**
 * Create the content for the DSTable and load the data into it.
 *
 * @param commandText the command, which has initiated the data load
 * @param viewer the data viewer
 * @param panelInfo the wrapper for the panel that will host this content
 */
fun updateData(
  project: Project,
  @NlsSafe commandText: String,
  viewer: DSTableViewer,
  panelInfo: DSPanelInfo,
  dataType: DSTableDataType?,
) {
  // The content and its Swing components are created and attached on the event dispatch thread,
  // after this call has returned.
  ApplicationManager.getApplication().invokeLater {
    val content =  getContent(project,
                              commandText,
                              panelInfo,
                              dataType)

    // Disposing the panel now disposes the content, and with it the table disposable registered in
    // createContent.
    Disposer.register(panelInfo.disposable, content)

    viewer.registerDisposable(content)

    // Reads back the table that initContent stored; its updateData takes the viewer and starts
    // loading.
    content.getUserData(DS_TABLE_KEY)?.updateData(commandText, viewer)

    // Only when the panel sits in an editor are OUTPUT_LISTENER subscribers told that the output
    // size changed.
    panelInfo.editor?.let { editor ->
      ApplicationManager.getApplication().messageBus.syncPublisher(OUTPUT_LISTENER).outputSizeUpdated(editor, null)
    }
  }
}

private fun createContent(@NlsContexts.TabTitle title: String, panel: JComponent, disposable: Disposable) =
  ContentFactory.getInstance().createContent(panel, title, false).also {
    // The content is disposed when it is removed, and the table's disposable is disposed with it.
    it.isShouldDisposeContent = true
    Disposer.register(it, disposable)
  }

private fun initContent(project: Project,
                        @NlsContexts.TabTitle title: String,
                        panelInfo: DSPanelInfo,
                        dataType: DSTableDataType?): Content {
  // Hierarchical tables need both the registry flag and an EXTERNAL data type. With the flag on
  // and dataType null, the result is false.
  val enableHierarchicalSupport = Registry.`is`("grid.tables.hierarchical.enabled", false) &&
                                  dataType == DSTableDataType.EXTERNAL

  val table = DSTableProviderImpl.createTable(project, panelInfo, enableHierarchicalSupport)

  val content: Content = createContent(title, table.component, table.disposable)


  content.putUserData(DS_TABLE_KEY, table)

  // Lets actions find this table through DS_TABLE_DATA_KEY; any other id gets null.
  table.addDataProvider(DataProvider { id ->
    if (DS_TABLE_DATA_KEY.`is`(id)) table else null
  })
  return content
}

/**
 * Creates new content and adds it to the main panel of [panelInfo], unless running headless.
 */
private fun getContent(project: Project,
                       @NlsSafe commandText: String,
                       panelInfo: DSPanelInfo,
                       dataType: DSTableDataType?): Content {
  val content = initContent(project, commandText, panelInfo, dataType)
  val mainPanel = panelInfo.mainPanel
  when {
    // Without a main panel there is nowhere to show the content, so the call throws
    // DSTableDataException. In a headless run the content is still created but is not added.
    mainPanel == null -> throw DSTableDataException(
      "The main panel for the new content is null",
      )
    !ApplicationManager.getApplication().isHeadlessEnvironment -> mainPanel.add(content.component)
  }

  return content
}
