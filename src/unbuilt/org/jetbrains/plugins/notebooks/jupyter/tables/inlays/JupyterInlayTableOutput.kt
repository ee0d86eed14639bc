/*
 * Shows a table output inside an editor inlay. addData resolves the editor's file to its backed
 * notebook and takes an execution count from some cell of it. On a pooled thread it then registers
 * the data with the table data manager, together with a new command executor and panel info
 * wrapping the main panel. The returned data id is kept so that dispose can remove that data
 * again. The instance registers itself as a child of the parent disposable, so disposing the
 * parent also disposes it.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables.inlays

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.tables.JupyterTableCommandExecutor
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.JupyterInlayPanelInfo
import org.jetbrains.plugins.notebooks.jupyter.variables.findAnyCell
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.tables.editor.DEFAULT_EDITOR_TAB_NAME
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.InlayOutput

class JupyterInlayTableOutput(parent: Disposable, editor: Editor, actions: () -> Unit): InlayOutput(parent, editor, actions), Disposable {
    private val mainPanel: JPanel
    /**
     * Set only after registration on the pooled thread finishes, and cleared on dispose.
     */
    private var dataId: DataId? = null

    override val useDefaultSaveAction = false
    override val isFullWidth = false


    init {
        this.mainPanel = JPanel(BorderLayout())
        // Ties this output's lifetime to the parent, so its registered table data is removed along
        // with the parent.
        Disposer.register(parent, this)
        toolbarPane.setDataComponent(mainPanel)
        mainPanel.putClientProperty("AuxEditorComponent", true)
    }


    override fun clear() {}

    /**
     * Only EditorImpl editors are handled; any other editor gets no data and no error.
     */
    override fun addData(data: String, type: String) {
        val editor = editor
        if (editor is EditorImpl) {
            val notebookFile = editor.virtualFile

            // Throws if the editor has no virtual file, and returns quietly if that file is not a
            // backed notebook.
            val backedNotebookFile = BackedNotebookVirtualFile.takeIfBacked(notebookFile!!) ?: return
            val randomCell = backedNotebookFile.findAnyCell(project)
            // The count comes from whichever cell findAnyCell returns, not necessarily this
            // output's cell; a count of 5 gives the title "Out[5]".
            val execCount = getExecutionCount(randomCell)

            ApplicationManager.getApplication().executeOnPooledThread {
                val panelInfo = JupyterInlayPanelInfo(mainPanel, null, null, false, this)
                // The raw data string is passed as both values of DSTableText, and the data is
                // typed as a pandas data frame.
                val dataKey = DSTableOutputData("Out[$execCount]", DEFAULT_EDITOR_TAB_NAME,
                                                DSTableText(data, data), DSTableDataType.PANDAS_DATA_FRAME)
                // No cell pointer is given, so this executor's output-restore call does nothing.
                val commandExecutor = JupyterTableCommandExecutor(project, backedNotebookFile, null, editor)
                dataId = DSTableDataManager.getInstance(project).addNewTableData(project, commandExecutor, dataKey, panelInfo, false)
            }
        }
    }

    override fun scrollToTop() {
    }

    override fun getCollapsedDescription(): String = "Jupyter DataFrame"

    override fun saveAs() {
    }

    /**
     * Accepts only outputs whose type is exactly JUPYTER_TABLE_TYPE.
     */
    override fun acceptType(type: String) = type == JUPYTER_TABLE_TYPE



    override fun dispose() {
        // Removes the registered data at most once; clearing the id makes a second dispose do
        // nothing.
        dataId?.let {
            DSTableDataManager.getInstance(project).removeData(it)
        }
        dataId = null
    }
}
