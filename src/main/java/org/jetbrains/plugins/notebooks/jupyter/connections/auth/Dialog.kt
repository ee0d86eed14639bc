/*
 * Asks the user for a password or token for an unmanaged notebook server, showing the server
 * address in the header. The remember choice starts from the PasswordSafe default and is written
 * back as the new default after OK. The secret is read afterwards through passwordOrToken.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.OneTimeString
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected

import javax.swing.JComponent
import javax.swing.JPasswordField

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

internal class Dialog(project: Project?, location: JupyterConnectionParameters.Location) : DialogWrapper(project) {
  private val urlString = uriOfUnmanagedNotebookServer(location).toASCIIString()
  private lateinit var passwordOrTokenField: JPasswordField
  var rememberPasswordOrToken = PasswordSafe.instance.isRememberPasswordByDefault
    private set

  init {
    title = JupyterBundle.message("Jupyter.login.dialog.title")
    init()
  }

  override fun createCenterPanel(): JComponent = panel {
    row {
      label(JupyterBundle.message("Jupyter.login.dialog.header", urlString))
    }

    row(JupyterBundle.message("Jupyter.login.dialog.password.or.token.label")) {
      passwordOrTokenField = passwordField().align(AlignX.FILL).focused().component
    }

    // The checkbox is hidden when passwords are kept only in memory, which leaves
    // rememberPasswordOrToken at its default.
    if (!PasswordSafe.instance.isMemoryOnly) {
      row("") {
        checkBox(JupyterBundle.message("Jupyter.login.dialog.remember"))
          .selected(rememberPasswordOrToken)
          .onChanged { rememberPasswordOrToken = it.isSelected }
      }
    }
  }

  override fun doOKAction() {
    super.doOKAction()
    // The default is stored only if the OK action is still enabled after the base handling has
    // run.
    if (okAction.isEnabled) PasswordSafe.instance.isRememberPasswordByDefault = rememberPasswordOrToken
  }

  /**
   * Reads the field anew on each access, so createCenterPanel, which init() runs, must have set it
   * first.
   */
  val passwordOrToken get() = OneTimeString(passwordOrTokenField.password)
}
