package com.intellij.packageChecker.toolwindow.preview

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.util.NlsSafe
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.service.PackageStatus
import com.intellij.packageChecker.service.Vulnerable
import com.intellij.ui.BrowserHyperlinkListener
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBPanel
import com.intellij.ui.components.htmlComponent
import com.intellij.util.ui.GridBag
import com.intellij.util.ui.JBFont
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.datatransfer.StringSelection
import javax.swing.JEditorPane
import javax.swing.event.HyperlinkEvent

class PackageTitlePanel(packageStatus: PackageStatus?, descriptionRenderer: TextDescriptionRenderer) : JBPanel<PackageTitlePanel>(GridBagLayout()) {

  /**
   * Updated immediately by setPackageStatusAndUpdateSafeVersion while the texts change later, so
   * getContentAsText can briefly reflect a newer status than the one on screen.
   */
  var packageStatus: PackageStatus? = packageStatus

  private val packageLabel: JEditorPane
  private val copyRightPanel: JEditorPane
  private val copyDescriptionLink: ActionLink
  private val copySafeVersionTitle: JEditorPane
  private val copySafeVersionLink: JEditorPane

  init {
    packageLabel = htmlComponent(text = packageText(packageStatus), font = JBFont.label()).also {
      it.isFocusable = true
    }
    copyRightPanel = htmlComponent(text = PackageCheckerBundle.message("checkmarx.copyright.notice")).also {
      it.isFocusable = true
    }
    // The handler passes this panel, so the renderer reads packageStatus at click time rather than
    // the status the constructor received.
    copyDescriptionLink = ActionLink(text = copyDescriptionLinkText(packageStatus)) {
      CopyPasteManager.getInstance().setContents(StringSelection(descriptionRenderer.getContentAsText(this)))
    }

    copySafeVersionTitle = htmlComponent(text = copySafeVersionTitleText(packageStatus))
    // An activated link whose description PackageHtmlRenderer recognises as a call to action
    // copies the safe version and stops. Every other event goes to the browser listener.
    copySafeVersionLink = htmlComponent(text = copySafeVersionLinkText(packageStatus)) {
      if (it.eventType == HyperlinkEvent.EventType.ACTIVATED) {
        val callToActionUrlDescription = it.description!!
        if (PackageHtmlRenderer.isCallToActionUrlDescription(callToActionUrlDescription)) {
          copySafeVersionToClipboard(callToActionUrlDescription)
          return@htmlComponent
        }
      }
      BrowserHyperlinkListener.INSTANCE.hyperlinkUpdate(it)
    }
    // Column 0 anchors west and column 1 east. Each cell gets a 16-pixel top inset and a 20-pixel
    // left inset, and fills horizontally.
    val bag = GridBag()
      .setDefaultAnchor(0, GridBagConstraints.WEST)
      .setDefaultAnchor(1, GridBagConstraints.EAST)
      .setDefaultInsets(16, 20, 0, 0)
      .setDefaultFill(GridBagConstraints.HORIZONTAL)

    add(packageLabel, bag.nextLine().next().weightx(1.0).anchor(GridBagConstraints.LINE_START))
    add(copyRightPanel, bag.next().coverLine().weightx(0.0).anchor(GridBagConstraints.LINE_END))
    // Each later row starts in the first column, and coverLine stretches the component across the
    // rest of that row.
    add(copyDescriptionLink, bag.nextLine().next().coverLine())
    add(copySafeVersionTitle, bag.nextLine().next())
    add(copySafeVersionLink, bag.nextLine().next().coverLine())
  }

  /**
   * For a status that is not Vulnerable, the texts become empty, so those rows stay in the grid
   * but show nothing.
   */
  fun setPackageStatusAndUpdateSafeVersion(packageStatus: PackageStatus?) {
    this.packageStatus = packageStatus

    ApplicationManager.getApplication().invokeLater {
      packageLabel.text = packageText(packageStatus)
      packageLabel.isFocusable = true
      copySafeVersionTitle.text = copySafeVersionTitleText(packageStatus)
      copySafeVersionTitle.isFocusable = true
      copySafeVersionLink.text = copySafeVersionLinkText(packageStatus)
      copySafeVersionLink.isFocusable = true
      copyDescriptionLink.text = copyDescriptionLinkText(packageStatus)
      copyDescriptionLink.isFocusable = true

      // Marks the layout invalid so that sizes are recomputed for the new texts at the next
      // validation.
      invalidate()
    }
  }

  /**
   * A null status or package gives the select-dependency prompt. Otherwise the lowercased class
   * name is the second argument, so Vulnerable becomes "vulnerable".
   */
  @NlsSafe
  private fun packageText(pkgStatus: PackageStatus?) : String =
    when(val pkg = pkgStatus?.pkg) {
      null -> PackageCheckerBundle.message("dependency.tree.select.dependency.message")
      else -> PackageCheckerBundle.message("dependency.tree.package.html.message", pkg.humanReadableCoordinates, pkgStatus::class.java.simpleName.lowercase())
    }

  /**
   * Returns null when the status is not Vulnerable, or when it has no call to action or no new
   * version. Callers turn null into an empty string.
   */
  private fun getSafeVersion(pkgStatus: PackageStatus?): String? =
    when (pkgStatus) {
      is Vulnerable -> pkgStatus.vulnerablePackage.callToAction?.newVersion?.value
      else -> null
    }

  @NlsSafe
  private fun copySafeVersionTitleText(pkgStatus: PackageStatus?) : String =
    getSafeVersion(pkgStatus)
      ?.let { PackageCheckerBundle.message("dependency.safe.version.title", it) }
      ?: ""

  @NlsSafe
  private fun copySafeVersionLinkText(pkgStatus: PackageStatus?): String =
    getSafeVersion(pkgStatus)
      ?.let {
        // The anchor, the version and the label fill the message's placeholders in order.
        PackageCheckerBundle.message(
          "dependency.safe.version.link",
          "#copyCall2action",
          it,
          "Copy safe version to clipboard"
        )
      }
      ?: ""

  @NlsSafe
  private fun copyDescriptionLinkText(packageStatus: PackageStatus?): String =
    when (packageStatus) {
      is Vulnerable -> PackageCheckerBundle.message("dependency.copy.description.link")
      else -> ""
    }

  /**
   * Copies whatever PackageHtmlRenderer.getCallToAction extracts from the link description, not
   * the version shown in the title row.
   */
  private fun copySafeVersionToClipboard(urlDescription: String) =
    CopyPasteManager
      .getInstance()
      .setContents(StringSelection(PackageHtmlRenderer.getCallToAction(urlDescription)))

  /**
   * Only a Vulnerable status produces text. The output is the package line, a blank line, then the
   * safe-version title, which is empty when no new version is known.
   */
  fun getContentAsText(): String = when(val pkgStatus = packageStatus) {
    is Vulnerable ->
      with(System.lineSeparator()) {
        buildString {
          append(PackageCheckerBundle.message("dependency.tree.package.text.message", pkgStatus.pkg.humanReadableCoordinates, pkgStatus::class.java.simpleName.lowercase()))
          append(this@with)
          append(this@with)
          append(copySafeVersionTitleText(packageStatus))
        }
      }
    else -> ""
  }
}
