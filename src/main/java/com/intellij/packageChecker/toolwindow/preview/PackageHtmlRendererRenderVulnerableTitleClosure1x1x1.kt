/*
 * Appends " is vulnerable" to the given span, then calls PackageHtmlRenderer's logo extension on
 * that same span.
 */
package com.intellij.packageChecker.toolwindow.preview

import kotlinx.html.SPAN

internal object PackageHtmlRendererRenderVulnerableTitleClosure1x1x1 : (SPAN) -> Unit {
  override fun invoke(packageTitle: SPAN) {
    with(packageTitle) { +" is vulnerable" }
    with(PackageHtmlRenderer) { packageTitle.checkmarxLogo() }
  }
}
