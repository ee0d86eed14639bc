package com.intellij.packageChecker.toolwindow.preview

import com.intellij.packageChecker.PackageCheckerBundle
import javax.swing.JPanel

class TextDescriptionRenderer(private val listPanel: JPanel) {
  fun getContentAsText(packageTitle: PackageTitlePanel) =
    with(System.lineSeparator()) {
      buildString {
        append(packageTitle.getContentAsText())
        append(listPanel.buildVulnerabilitiesBlock(this@with))
        append(this@with)
        append(PackageCheckerBundle.message("checkmarx.copyright.notice.text"))
      }
    }

  private fun JPanel.buildVulnerabilitiesBlock(newLine: String) : String {
    // Children of other types are skipped. When none remain, the block is empty and adds no blank
    // lines.
    val vulnerabilityPanels = components.mapNotNull { it as? VulnerabilityPanels }.ifEmpty { return "" }

    return buildString {
      append(newLine)
      append(newLine)
      vulnerabilityPanels.forEach { append(it.getContentAsText()) }
    }
  }
}
