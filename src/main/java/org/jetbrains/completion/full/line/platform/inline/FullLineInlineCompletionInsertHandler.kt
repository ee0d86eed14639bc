package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionInsertEnvironment
import com.intellij.codeInsight.inline.completion.InlineCompletionInsertHandler
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiDocumentManager
import org.jetbrains.completion.full.line.feedback.FeedbackStateComponent
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.logs.InlineFusLogs

/**
 * After grey text is accepted: moves the caret back over the suffix that closes the suggestion, and fixes the
 * imports of the inserted code.
 */
class FullLineInlineCompletionInsertHandler : InlineCompletionInsertHandler {
    override fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>) {
        val editor = environment.editor
        // A negative shift moves the caret back before the inserted suffix. With no shift stored,
        // the caret stays where the insertion left it.
        environment.getUserData(CARET_SHIFT_AFTER_INSERTION_KEY)?.let { shift ->
            editor.caretModel.moveToOffset(editor.caretModel.offset + shift)
        }
        val file = environment.file
        // The PSI must match the document before the inserted element is looked up. Otherwise the
        // file would still hold the text from before the insertion.
        PsiDocumentManager.getInstance(file.project).commitDocument(editor.document)
        // Only the element at the start of the insertion is passed, and none if nothing is found
        // there.
        val inserted = listOfNotNull(file.findElementAt(environment.insertedRange.startOffset))
        FullLineLanguageSupporter.getInstance(file.language)?.importFixer?.fixImports(file, inserted)
        FeedbackStateComponent.getInstance().suggestionAccepted(file.language.id)
        // The statistics kept for the shown suggestion are cleared once it is accepted.
        InlineFusLogs.getInstance().store(emptyList())
    }

    companion object {
        /** How far the caret moves after insertion: back over the suffix. */
        val CARET_SHIFT_AFTER_INSERTION_KEY: Key<Int> = Key.create("full.line.inline.caret.shift.after.insertion")
    }
}
