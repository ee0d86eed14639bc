/*
 * Builds the preview's title HTML and recognizes call-to-action link descriptions. Such a
 * description is the CALL_TO_ACTION prefix followed by the text to copy:
 * isCallToActionUrlDescription detects it and getCallToAction strips the prefix.
 */
package com.intellij.packageChecker.toolwindow.preview

import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.service.PackageStatus
import com.intellij.packageChecker.service.Vulnerable
import kotlinx.html.SPAN
import kotlinx.html.span
import kotlinx.html.stream.createHTML

/** HTML of the package preview: the title and the call-to-action links that copy the safe version. */
object PackageHtmlRenderer {
  private const val CALL_TO_ACTION = "#copyCall2action"

  fun isCallToActionUrlDescription(description: String): Boolean = description.startsWith(CALL_TO_ACTION)

  /**
   * "#copyCall2action2.3.1" gives "2.3.1"; a description without the prefix comes back unchanged.
   */
  fun getCallToAction(description: String): String = description.removePrefix(CALL_TO_ACTION)

  fun SPAN.checkmarxLogo() {
    +" "
    +PackageCheckerBundle.message("checkmarx.copyright.notice.text")
  }

  fun renderTitle(status: PackageStatus): String = createHTML().span {
    +status.pkg.humanReadableCoordinates
    // The title is one span holding the coordinates, followed by vulnerable or safe content
    // depending on the status.
    if (status is Vulnerable) PackageHtmlRendererRenderVulnerableTitleClosure1x1x1(this) else PackageHtmlRendererRenderSafeTitleClosure1x1x1(this)
  }
}
