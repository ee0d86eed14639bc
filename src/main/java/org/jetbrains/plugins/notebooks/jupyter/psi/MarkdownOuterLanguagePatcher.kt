/*
 * Outer-language range patcher that always supplies a single newline for each insertion range,
 * whatever the outer element text.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.psi.templateLanguages.TemplateDataElementType

class MarkdownOuterLanguagePatcher : TemplateDataElementType.OuterLanguageRangePatcher {
  override fun getTextForOuterLanguageInsertionRange(templateDataElementType: TemplateDataElementType, outerElementText: CharSequence): String = "\n"
}
