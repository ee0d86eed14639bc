/*
 * Builds the dialog panel for choosing how to reach a Jupyter server: a managed local server run
 * in a chosen working directory, a discovered local server picked from a combo box, or a URL. Busy
 * state is shown by attaching a shared animated-icon extension to a text field. For the URL field,
 * carrying any extension is itself the busy flag. The constructor starts server discovery in a
 * coroutine and, when the module has no base path, looks up an unused directory on a pooled
 * thread. The radio buttons are lateinit, so setDiscoveredBusy throws if called before they are
 * assigned.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.io.FileUtil
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.MutableCollectionComboBoxModel
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.fields.ExtendableTextComponent
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.python.sdk.getBasePath
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle.message
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer
import java.awt.event.ActionListener
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import javax.swing.ComboBoxEditor

internal class JupyterAddServerPanel(
    project: Project?,
    module: Module?,
) {
  /**
   * Defaults to the module base path, falling back to the project base directory; the browse
   * button opens a single-folder chooser.
   */
  internal val managedServerPathField = TextFieldWithBrowseButton().apply {
    text = module?.getBasePath() ?: ProjectUtil.getBaseDir()
    addBrowseFolderListener(
      message("Jupyter.remote.managed.working.directory.title"),
      null,
      project,
      FileChooserDescriptorFactory.createSingleFolderDescriptor()
    )
  }

  internal lateinit var managedRadioButton: JBRadioButton

  /**
   * Starts empty and is filled only after discovery reports servers.
   */
  private val discoveredModel = MutableCollectionComboBoxModel<JupyterServerDiscoverer.DiscoveredServer>(ArrayList())

  internal val discoveredComboBox = ComboBox(discoveredModel).apply {
    renderer = SimpleListCellRenderer.create<JupyterServerDiscoverer.DiscoveredServer> { _, _, _ -> }
    // This editor never returns an item and ignores setItem and listeners, so making the combo box
    // editable only displays the text field that carries the busy icon; typing cannot choose a
    // server.
    editor = object : ComboBoxEditor {
      private val editor = ExtendableTextField()
      override fun getEditorComponent() = editor

      override fun getItem(): JupyterServerDiscoverer.DiscoveredServer? = null
      override fun setItem(item: Any?) {}

      override fun selectAll() = editor.selectAll()
      override fun addActionListener(l: ActionListener?) {}
      override fun removeActionListener(l: ActionListener?) {}
    }
  }

  internal lateinit var discoveredRadioButton: JBRadioButton

  internal lateinit var urlRadioButton: JBRadioButton

  fun getManagedServerPathField() = managedServerPathField
  fun getDiscoveredComboBox() = discoveredComboBox

  internal val jupyterUrlTextField = ExtendableTextField(60)

  fun getJupyterUrlTextField() = jupyterUrlTextField

  private var isDiscoveredBusy = false

  /**
   * Only busyExtension is ever added here, so "has any extension" stands in for "is busy".
   */
  fun isUrlBusy() = jupyterUrlTextField.extensions.isNotEmpty()

  fun setUrlBusy(value: Boolean) {
    // Returns early when the state already matches, so the extension is never added twice or
    // removed when absent.
    if (value != isUrlBusy()) {
      if (value) {
        jupyterUrlTextField.addExtension(busyExtension)
        jupyterUrlTextField.isEnabled = false
      }
      else if (!value) {
        jupyterUrlTextField.removeExtension(busyExtension)
        jupyterUrlTextField.isEnabled = true
      }
    }
  }

  val jupyterUrl = AtomicReference<String?>()

  companion object {

    // A single instance shared by every panel; removeExtension finds it by this same object.
    private val busyExtension = object : ExtendableTextComponent.Extension {
      override fun getIcon(hovered: Boolean) = AnimatedIcon.Default.INSTANCE
    }

  }

  enum class ConnectionType {
    MANAGED_LOCAL,
    DISCOVERED_LOCAL,
    URL
  }

  var connectionType = ConnectionType.MANAGED_LOCAL

  val panel: DialogPanel = panel {
    buttonsGroup(init = JupyterAddServerPanelPanelClosure1x1(this@JupyterAddServerPanel))
  }

  /**
   * Property initializers and init blocks run in declaration order, so panel is already built
   * before discovery starts.
   */
  init {
    addDiscoveredServersAsync(project, discoveredComboBox, discoveredModel)

    // Only when the working-directory field fell back to the project base directory.
    if (module?.getBasePath() == null) {
      findFirstEmptyProjectDirectory()
    }
  }

  /** Shows or hides the busy indicator in the discovered servers combo box. */
  internal fun setDiscoveredBusy(value: Boolean) {
    if (value) {
      (discoveredComboBox.editor.editorComponent as ExtendableTextField).addExtension(busyExtension)
      discoveredRadioButton.isEnabled = false
    }
    else {
      (discoveredComboBox.editor.editorComponent as ExtendableTextField).removeExtension(busyExtension)
    }
    // Editable mode is what makes the custom editor, and its busy icon, visible.
    discoveredComboBox.isEditable = value
    discoveredComboBox.repaint()
    discoveredRadioButton.isEnabled = !(discoveredModel.isEmpty)
    isDiscoveredBusy = value
  }

  /**
   * Looks up the first sequential nonexistent "dsProject" directory under [ProjectUtil.getUserHomeProjectDir]
   * on a pooled thread.
   */
  private fun findFirstEmptyProjectDirectory() {
    // The filesystem lookup runs off the event dispatch thread.
    ApplicationManager.getApplication().executeOnPooledThread {

      // Picks a name starting with "dsProject", with no extension, that does not yet exist under
      // the user home project directory.
      val findNonexistentDirectory = FileUtil.findSequentNonexistentFile(
        File(ProjectUtil.getUserHomeProjectDir()),
        "dsProject",
        ""
      )

      // ModalityState.any() lets the result be delivered even while a modal dialog is open.
      invokeLater(ModalityState.any(), JupyterAddServerPanelFindFirstEmptyProjectDirectoryClosure1x1(this, findNonexistentDirectory))
    }
  }

  private fun addDiscoveredServersAsync(
    project: Project?,
    discoveredComboBox: ComboBox<JupyterServerDiscoverer.DiscoveredServer>,
    collectionComboBoxModel: MutableCollectionComboBoxModel<JupyterServerDiscoverer.DiscoveredServer>,
  ) {
    // The coroutine runs in a scope obtained for the project through
    // NotebookDisposable.forProject.
    NotebookDisposable.forProject(project).launch(block = JupyterAddServerPanelAddDiscoveredServersAsyncClosure(project, this, collectionComboBoxModel, discoveredComboBox))
  }

  /**
   * Must be called on the event dispatch thread. If the URL field is already busy, the handler is
   * skipped rather than queued. Otherwise the field is disabled for the handler's duration and
   * re-enabled in finally, even if the handler throws.
   */
  inline fun runWithLoading(handler: () -> Unit) {
    ThreadingAssertions.assertEventDispatchThread()
    if (!isUrlBusy()) {
      try {
        setUrlBusy(true)
        handler()
      }
      finally {
        setUrlBusy(false)
      }
    }
  }

}
