/*
 * Rename dialog for a remote Jupyter node (notebook, file or directory). An editor field is
 * prefilled with the old name and its stem is selected. Every edit re-runs validateButtons, which
 * enables the default Rename action only for a changed name that JupyterRemoteFileSystem accepts.
 * Rename hands the typed text to the callback and closes the dialog with the OK code; the dialog
 * does no renaming itself.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.refactoring.ui

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.NlsContexts
import com.intellij.refactoring.ui.RefactoringDialog
import com.intellij.ui.EditorTextField
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.BorderLayout
import java.awt.event.ActionEvent
import java.util.function.Consumer
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JLabel
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteFileNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

class JupyterRemoteFileRenameDialog(
  project: Project,
  private val node: JupyterRemoteNode,
  private val callback: Consumer<String>
) : RefactoringDialog(project, /* canBeParent = */ false) {

  /**
   * Stays null until createDefaultActions runs; the safe call in validateButtons covers validation
   * before then.
   */
  private var renameAction: Action? = null

  /**
   * The node's value is cast to String; any other value throws ClassCastException while the dialog
   * is being built.
   */
  private val oldName = node.value as String

  private val inputText = EditorTextField(oldName).apply {
    addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) = validateButtons()
    })
    // addNotify is called first so the field's editor can exist for the selection below; the safe
    // calls skip the selection if there is no editor.
    addNotify()
    // For "data.ipynb" the offset is 4, so "data" is selected and the caret sits before ".ipynb".
    // A name without a dot gives its full length, which selects the whole name.
    val extensionOffset = oldName.substringBeforeLast(".").length
    editor?.selectionModel?.setSelection(0, extensionOffset)
    editor?.caretModel?.moveToOffset(extensionOffset)
  }

  private fun getNewName(): String = inputText.text

  @NlsContexts.DialogTitle
  @Nls
  private fun getTitleText(): String = when (node) {
    is JupyterRemoteFileNode -> {
      // File nodes are assumed to carry a file name; a null one throws here.
      val fileName = node.fileName!!
      // A file name whose type resolves to JupyterFileType gets the notebook title; any other file
      // gets the plain file title.
      if (FileTypeManager.getInstance().getFileTypeByFileName(fileName) == JupyterFileType)
        JupyterRemoteBundle.message("Jupyter.remote.refactoring.rename.notebook")
      else JupyterRemoteBundle.message("Jupyter.remote.refactoring.rename.file")
    }
    is JupyterRemoteCompositeNode -> JupyterRemoteBundle.message("Jupyter.remote.refactoring.rename.directory")
    is JupyterRemoteLoadingNode -> error("Renaming a loading node.")
  }

  override fun createCenterPanel(): Nothing? = null

  /**
   * The text is not re-checked here; invalid names are blocked only by the Rename button being
   * disabled.
   */
  override fun doAction() {
    callback.accept(inputText.text)
    close(DialogWrapper.OK_EXIT_CODE)
  }

  override fun createNorthPanel(): JComponent =
    BorderLayoutPanel(0, 8).apply {
      add(JLabel(JupyterRemoteBundle.message("Jupyter.remote.refactoring.renaming.to", oldName)), BorderLayout.NORTH)
      add(inputText, BorderLayout.CENTER)
    }

  override fun getPreferredFocusedComponent(): EditorTextField = inputText

  /**
   * The defaults are created first, and then the custom rename action is added alongside them.
   */
  override fun createDefaultActions() {
    super.createDefaultActions()
    renameAction = RenameAction()
  }

  /**
   * Only Cancel and Rename are offered, in that order; the base dialog's other default actions are
   * not shown.
   */
  override fun createActions(): Array<Action?> = arrayOf(cancelAction, renameAction)

  protected override fun hasHelpAction(): Boolean = false

  /**
   * Lets the inner RenameAction run the same accept-and-close path as doAction.
   */
  fun doRenameAction() {
    doAction()
  }

  override fun validateButtons() {
    super.validateButtons()
    renameAction?.isEnabled = areButtonsValid()
  }

  /**
   * An unchanged name counts as invalid, so Rename stays disabled until the text differs from the
   * old name.
   */
  override fun areButtonsValid(): Boolean =
    getNewName() != oldName && JupyterRemoteFileSystem.getInstance().isValidName(getNewName())

  inner class RenameAction : AbstractAction(JupyterRemoteBundle.message("Jupyter.remote.refactoring.rename")) {
    init {
      // Marking the action as default lets Enter trigger the rename.
      putValue(DEFAULT_ACTION, java.lang.Boolean.TRUE)
    }

    override fun actionPerformed(e: ActionEvent?) {
      doRenameAction()
    }
  }

  /**
   * Declared after the properties, so oldName and inputText are set before the title and first
   * validation run. Both happen before init() builds the dialog.
   */
  init {
    title = getTitleText()
    validateButtons()
    init()
  }
}
