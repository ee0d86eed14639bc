/*
 * Project service through which the checker reaches the user. It sends notifications to the
 * "Package Checker" group and keeps the open dependency view for refreshes. It also turns package
 * previews and usage lists into notification text. Errors sent through tryShowErrorNotification
 * are limited to one visible at a time.
 */
package com.intellij.packageChecker.toolwindow.controller

import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.service.PackageStatus
import com.intellij.packageChecker.service.Vulnerable
import com.intellij.packageChecker.toolwindow.ProjectDependencyView
import com.intellij.packageChecker.toolwindow.preview.PackageTitlePanel
import com.intellij.packageChecker.toolwindow.preview.TextDescriptionRenderer
import com.intellij.packageChecker.toolwindow.preview.VulnerabilityPanels
import com.intellij.packageDependencies.ForwardDependenciesBuilder
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.BoxLayout
import javax.swing.JPanel

/** What the checker shows the user: notifications, the package preview and found usages. */
@Service(Service.Level.PROJECT)
class PackageCheckerViewService(private val project: Project) {
  /** The open tool window's view, if any. */
  @Volatile
  var view: ProjectDependencyView? = null

  /**
   * True while an error shown by tryShowErrorNotification has not yet expired.
   */
  private val errorShown = AtomicBoolean(false)

  /** Shows the error once until the user closes it; false when one is already shown. */
  fun tryShowErrorNotification(text: String): Boolean {
    // With compareAndSet, one of several concurrent callers wins; the rest return false without
    // showing anything.
    if (!errorShown.compareAndSet(false, true)) return false
    // Expiry clears the flag, so the next error can be shown.
    notify(text, NotificationType.ERROR) { errorShown.set(false) }
    return true
  }

  /**
   * Not limited: it shows on every call and leaves the flag alone.
   */
  fun showErrorNotification(text: String) = notify(text, NotificationType.ERROR) {}

  fun refreshView() {
    // Does nothing when no view is open.
    view?.refresh()
  }

  /** The preview of the package: its title, its vulnerabilities and its safe version, as text. */
  fun showPackageInfo(status: PackageStatus) {
    // Stacks one panel per vulnerability vertically; a status that is not Vulnerable leaves the
    // list empty.
    val listPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    (status as? Vulnerable)?.vulnerablePackage?.vulnerabilities?.forEach { listPanel.add(VulnerabilityPanels(it)) }
    val renderer = TextDescriptionRenderer(listPanel)
    // The panels are rendered to text and shown as a notification, not as a Swing component.
    notify(renderer.getContentAsText(PackageTitlePanel(status, renderer)), NotificationType.INFORMATION) {}
  }

  fun showUsages(builders: List<ForwardDependenciesBuilder>) {
    // One line per file in each builder, e.g. "Main.kt uses util.kt, io.kt".
    val usages = builders.flatMap { builder -> builder.dependencies.entries.map { (file, used) -> "${file.name} uses ${used.joinToString { it.name }}" } }
    notify(usages.joinToString(System.lineSeparator()), NotificationType.INFORMATION) {}
  }

  /**
   * Looks up the group by name on each call; onExpired runs when the notification expires.
   */
  private fun notify(text: String, type: NotificationType, onExpired: () -> Unit) {
    NotificationGroupManager.getInstance().getNotificationGroup("Package Checker")
      .createNotification(text, type).whenExpired(onExpired).notify(project)
  }

  companion object {
    fun getInstance(project: Project): PackageCheckerViewService = project.service()
  }
}
