/*
 * Appends " is safe" to the given span, then calls PackageHtmlRenderer's logo extension on that
 * same span.
 */
package com.intellij.packageChecker.toolwindow.preview

import kotlinx.html.SPAN

internal object PackageHtmlRendererRenderSafeTitleClosure1x1x1 : (SPAN) -> Unit {
  override fun invoke(packageTitle: SPAN) {
    with(packageTitle) { +" is safe" }
    with(PackageHtmlRenderer) { packageTitle.checkmarxLogo() }
  }
}
