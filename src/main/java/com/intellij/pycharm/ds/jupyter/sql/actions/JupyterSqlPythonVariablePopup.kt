/*
 * Shows the name of the Python variable kept in a Jupyter SQL cell's metadata and lets the user
 * edit it from the cell toolbar. Each update reads that name, or generates one from the per-file
 * counter and saves it at once, then puts the escaped form into the presentation text. Clicking
 * the custom button opens a popup text field under the button. When the popup closes, a changed
 * valid name is written back to the metadata and analysis of the file is restarted.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.lang.LanguageNamesValidation
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiManager
import com.intellij.pycharm.ds.jupyter.sql.JupyterSqlBundle
import com.intellij.pycharm.ds.jupyter.sql.metadata.SqlCellMetadata
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.pycharm.ds.jupyter.sql.ui.SqlCellToolbarInlayController
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import java.awt.Font
import java.awt.GridBagLayout
import java.awt.GridLayout
import java.awt.Insets
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.SwingConstants
import javax.swing.border.CompoundBorder

/**
 * The cell owns the metadata that is read and replaced here; the editor supplies the virtual file
 * that keys the name counter and the project used for reanalysis.
 */
class JupyterSqlPythonVariablePopup(val cell: JupyterCell, private val editor: Editor) : AnAction(), CustomComponentAction, DumbAware {
    override fun actionPerformed(e: AnActionEvent) {
        // If the presentation carries no component, there is nothing to anchor the popup to, so
        // the click does nothing.
        val actionButton = e.presentation.getClientProperty(CustomComponentAction.COMPONENT_KEY) as? JComponent ?: return
        // This is the text update set after escapeActionUnderscore, so the field starts from that
        // form of the stored name.
        val variableName = e.presentation.text
        val popup = createPopup(variableName)
        popup.showUnderneathOf(actionButton)
    }

    override fun update(e: AnActionEvent) {
        e.presentation.text = getAndUpdateVariableName()
    }

    @NlsSafe
    private fun getAndUpdateVariableName(): String {
        val sqlMetadata = cell.sqlMetadata
        // A missing name is generated and stored at once, so later updates take the other branch
        // instead of drawing a new counter value each time; e.g. the first such cell in a file
        // gets df_sql, the next df_sql1.
        val variableName = if (sqlMetadata?.variableName == null) {
            val variableName = createVariableName(editor.virtualFile)
            storeVariableName(variableName)
            variableName
        }
        else {
            // Known names raise the file's counter, so a cell named df_sql3 makes the next
            // generated name df_sql4.
            updateCounter(editor.virtualFile, sqlMetadata.variableName)
            sqlMetadata.variableName
        }
        return SqlCellToolbarInlayController.escapeActionUnderscore(variableName)
    }

    private inner class VariableField(val variableName: String): JTextField(variableName) {
        init {
            // Pads the default border by 2 pixels; errorView keeps that padding but swaps the
            // inner border for a line in the error color.
            border = CompoundBorder(JBUI.Borders.empty(2), border)
        }

        fun errorView() {
            border = CompoundBorder(JBUI.Borders.empty(2), JBUI.Borders.customLine(UIUtil.getErrorForeground()))
        }

        fun isValidPythonIdentifier(): Boolean = LanguageNamesValidation.INSTANCE.forLanguage(PythonLanguage.getInstance())
            .isIdentifier(text, editor.project)
    }

    private fun createPopup(variableName: String): JBPopup {
        val textField = VariableField(variableName)

        val textPanel = JPanel(GridLayout(1, 1)).apply {
            border = JBUI.Borders.empty(5, 0, 3, 0)
            add(JLabel(JupyterSqlBundle.message("jupyter.sql.toolbar.variable.popup")))
        }
        val panel = JPanel().apply {
            layout = BoxLayout(this, BoxLayout.PAGE_AXIS)
            border = JBUI.Borders.empty(3, 10, 8, 10)
            add(textPanel)
            add(textField)
        }

        // The text field is the preferred focus component, so typing can start as soon as the
        // popup shows.
        val popup = JBPopupFactory.getInstance().createComponentPopupBuilder(panel, textField)
            .setCancelOnClickOutside(true)
            .setRequestFocus(true)
            .createPopup()

        popup.addListener(object : JBPopupListener {
            override fun onClosed(event: LightweightWindowEvent) {
                // Runs on every close, including a click outside, so a valid edit is kept even
                // without Enter; a name equal to the stored one, or to df_sql when none is stored,
                // is skipped.
                if (textField.text.isNotEmpty() && textField.text.isNotBlank() && textField.text != (cell.sqlMetadata?.variableName ?: "df_sql") && textField.isValidPythonIdentifier()) {
                    storeVariableName(textField.text)
                }
            }
        })

        popup.setMinimumSize(JBUI.size(200, 50))

        // Binds Enter on the popup content; the registration itself keeps this action reachable,
        // so it is not held in a variable.
        object : DumbAwareAction() {
            init {
                registerCustomShortcutSet(CommonShortcuts.ENTER, popup.content)
            }

            // closeOk leads to the onClosed listener above, which stores the name; otherwise the
            // popup stays open with the field marked and a hint label added below it.
            override fun actionPerformed(e: AnActionEvent) = if (textField.isValidPythonIdentifier()) {
                popup.closeOk(e.inputEvent)
            } else {
                textField.errorView()
                panel.add(JPanel(GridLayout(1, 1)).apply {
                    add(createLabel(
                        JupyterSqlBundle.message("jupyter.sql.toolbar.variable.validation.error"),
                        JBFont.small().lessOn(2f)
                    ))
                })
                panel.updateUI()
            }
        }
        return popup
    }

    private fun createLabel(text: String, font: Font) = JLabel(text).apply {
        this.font = font
        foreground = UIUtil.getLabelInfoForeground()
        border = JBUI.Borders.emptyLeft(2)
    }

    override fun createCustomComponent(presentation: Presentation, place: String): JComponent {
        // The button shares this action and its presentation, so it shows the text update sets,
        // and clicking it calls actionPerformed.
        val button = object : ActionButtonWithText(this@JupyterSqlPythonVariablePopup, presentation, place, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE) {
            override fun getInsets(): Insets = JBInsets.emptyInsets()
            override fun shallPaintDownArrow(): Boolean = true
        }.apply {
            setHorizontalTextAlignment(SwingConstants.LEFT)
            font = JBFont.small()
        }
        return JPanel(GridBagLayout()).apply {
            add(createLabel(JupyterSqlBundle.message("jupyter.sql.toolbar.variable"), button.font))
            add(button)
        }
    }

    private fun storeVariableName(variableName: String) {
        val sqlMetadata = cell.sqlMetadata
        // The metadata is replaced as a whole, carrying over dataSourceName; this happens before
        // the project check, so it is stored even when no project is available.
        cell.sqlMetadata = SqlCellMetadata(dataSourceName = sqlMetadata?.dataSourceName, variableName=variableName)
        val project = editor.project ?: return
        val file = PsiManager.getInstance(project).findFile(editor.virtualFile)
        if (file != null) {
            // Reanalyzes the notebook file so results that depend on the cell metadata are
            // refreshed.
            DaemonCodeAnalyzer.getInstance(project).restart(file)
        }
    }

    /**
     * update reads the editor and writes cell metadata, so it runs on the EDT.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.EDT
}
