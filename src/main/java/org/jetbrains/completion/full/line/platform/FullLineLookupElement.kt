/*
 * Shows a full-line proposal as a popup item. The suggestion alone is the lookup string, so the
 * prefix matcher sees only it. The popup text adds the suffix, and handleInsert writes the suffix
 * after the inserted text.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder

/**
 * A suggestion in the completion popup. It replaces the typed [prefix]; the suffix is inserted after it with the
 * caret before the suffix.
 */
class FullLineLookupElement(
    val prefix: String,
    override val proposal: AnalyzedFullLineProposal,
    val holder: FullLineLanguageSupportHolder,
) : LookupElement(), FullLineProposedElement {
    override fun getLookupString(): String = proposal.suggestion

    override fun renderElement(presentation: LookupElementPresentation) {
        // For suggestion "foo(" and suffix ")", the item reads "foo()".
        presentation.itemText = proposal.suggestion + proposal.suffix
        presentation.typeText = "full line"
    }

    override fun handleInsert(context: InsertionContext) {
        val suffix = proposal.suffix
        // With no suffix, the platform's insertion of the lookup string is all that happens.
        if (suffix.isEmpty()) return
        context.document.insertString(context.tailOffset, suffix)
        // The caret is set suffix.length characters before the tail offset.
        context.editor.caretModel.moveToOffset(context.tailOffset - suffix.length)
    }
}
