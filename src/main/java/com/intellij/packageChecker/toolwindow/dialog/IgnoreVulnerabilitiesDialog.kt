/*
 * Modeless dialog for ignoring one package's vulnerabilities in a named module. The reason combo
 * box and the free-text area both write into one shared reason string. On OK, the dialog records
 * the ignore with that reason and refreshes the project's dependency model. The text rows show
 * only while the OTHER reason is selected.
 */
package com.intellij.packageChecker.toolwindow.dialog

import com.intellij.CommonBundle
import com.intellij.openapi.components.service
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.NlsSafe
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.packageChecker.model.simplifiedCoordinates
import com.intellij.packageChecker.service.IgnoreReason
import com.intellij.packageChecker.service.ignoreVulnerability
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.rows
import com.intellij.openapi.application.ApplicationManager
import javax.swing.JComponent

class IgnoreVulnerabilitiesDialog(
  private val project: Project,
  private val pkg: org.jetbrains.security.package_.Package,
  private val moduleName: String,
) : DialogWrapper(
  project, null,
  false, IdeModalityType.MODELESS,
  true
) {
  /**
   * Last edit wins: choosing a combo item or typing in the text area replaces the previous value.
   */
  private var reasonIgnoring: String = ""

  init {
    title = PackageCheckerBundle.message("ignoreVulnerabilities.dialog.title")
    setCancelButtonText(CommonBundle.getCancelButtonText())
    setOKButtonText(PackageCheckerBundle.message("ignoreVulnerabilities.dialog.ignore"))

    // Must come after the title and button texts are set, because it builds the content through
    // createCenterPanel.
    init()
  }

  override fun doOKAction() {
    super.doOKAction()

    // Covers no selection or a whitespace-only custom text; either falls back to NOT_EXPLOITABLE.
    if (reasonIgnoring.isBlank()) {
      reasonIgnoring = IgnoreReason.NOT_EXPLOITABLE.title.get()
    }
    ignoreVulnerability(project, pkg, moduleName, reasonIgnoring)
    // Refreshed after recording so the model reflects the newly ignored package.
    project.service<ProjectDependenciesModelImpl>().refresh(project)
  }

  @NlsSafe
  override fun createCenterPanel(): JComponent = panel {
    val isOtherReason = AtomicBooleanProperty(false)

    row {
      label(PackageCheckerBundle.message("ignoreVulnerabilities.dialog.packageTitle"))
      label(pkg.simplifiedCoordinates())
    }.layout(RowLayout.PARENT_GRID)
    row {
      label(PackageCheckerBundle.message("ignoreVulnerabilities.dialog.reasonTitle"))
      comboBox(IgnoreReason.localizedReasons()).onChanged {
        reasonIgnoring = it.item as String

        // The flag drives visibleIf on the two rows below, so selecting OTHER reveals the
        // description label and text area.
        isOtherReason.set(reasonIgnoring == IgnoreReason.OTHER.title.get())
        if (!isOtherReason.get()) {
          // Deferred so the hidden rows have collapsed before the dialog is resized; skipped once
          // the project is disposed.
          ApplicationManager.getApplication().invokeLater({
            validate()
            pack()
          }, project.disposed)
        }
      }
    }.layout(RowLayout.PARENT_GRID)
    row {
      label(PackageCheckerBundle.message("ignoreVulnerabilities.dialog.describeReason"))
    }.visibleIf(isOtherReason).layout(RowLayout.PARENT_GRID)
    row {
      // Every keystroke replaces the reason, including with blank text.
      textArea().onChanged { reasonIgnoring = it.text }.rows(5).align(AlignX.FILL)
    }.visibleIf(isOtherReason)
  }
}
