/*
 * Turns either inline-completion or popup parameters into FullLineParams and sends both through
 * one private factory. That factory checks language support, then the settings, then asks the
 * trigger model and the supporter whether to skip. Results that carry parameters share Base.
 * Applicable and Inapplicable keep the tracker that the stats storage hands in, and Applicable
 * forwards lifecycle events to it.
 */
package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.lang.Language
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.FullLineCompletionMode
import org.jetbrains.completion.full.line.FullLineCompletionType
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.language.TriggerModelService
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.CompletionId
import org.jetbrains.completion.full.line.platform.CompletionIdFactory
import org.jetbrains.completion.full.line.platform.FullLineProposedElement
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage
import org.jetbrains.completion.full.line.platform.logs.InvocationTracker
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * One request for full-line suggestions at a place in a file. It is [Applicable] when suggestions are made,
 * [Skipped] when the place is not for them (the providers still warm the cache), and [Inapplicable] when the
 * language is not supported or turned off.
 */
sealed interface FullLineRequest {
    enum class InapplicableReason {
        LANGUAGE_NOT_SUPPORTED,
        LANGUAGE_DISABLED,
    }

    /**
     * Base is what every request with parameters shares; the getters below read through to holder
     * and parameters on each access.
     */
    sealed class Base(
        val holder: FullLineLanguageSupportHolder,
        val parameters: FullLineParams,
        val triggerModelResponse: TriggerModelResponse,
    ) : FullLineRequest {
        /**
         * Taken once, when the request object is built, not on each read.
         */
        val completionId: CompletionId = CompletionIdFactory.getNext()
        val language: Language get() = holder.language
        val supporter: FullLineLanguageSupporter get() = holder.supporter
        val file: PsiFile get() = parameters.originalFile
    }

    /**
     * Holds only the completion mode chosen in the private factory.
     */
    class Config(val mode: FullLineCompletionMode)

    class Applicable(
        holder: FullLineLanguageSupportHolder,
        parameters: FullLineParams,
        triggerModelResponse: TriggerModelResponse,
        val config: Config,
        val tracker: InvocationTracker,
    ) : Base(holder, parameters, triggerModelResponse) {
        /**
         * Each of these only forwards to the tracker; callers report a start and then one of the
         * three endings through the request.
         */
        fun completionStarted() = tracker.completionStarted()
        fun completionFinishedCancelled() = tracker.completionFinishedCancelled()
        fun completionFinishedTimedOut() = tracker.completionFinishedTimedOut()
        fun completionFinished(time: Long) = tracker.completionFinished(time)
        fun itemsProposed(proposals: List<FullLineProposedElement>) = tracker.itemsProposed(proposals)
        fun areProposalsShown() = tracker.areProposalsShown()
    }

    /**
     * Has no tracker or config; the reason is the supporter's explanation text.
     */
    class Skipped(
        holder: FullLineLanguageSupportHolder,
        parameters: FullLineParams,
        triggerModelResponse: TriggerModelResponse,
        val reason: String,
    ) : Base(holder, parameters, triggerModelResponse)

    /**
     * Unlike Skipped, it keeps the tracker but has no parameters or trigger-model response.
     */
    class Inapplicable(val language: Language, val reason: InapplicableReason, val tracker: InvocationTracker) : FullLineRequest

    companion object {
        /** The request of inline completion at its caret; [forcedMode] overrides the single-line default. Needs a read action. */
        fun of(request: InlineCompletionRequest, forcedMode: FullLineCompletionMode.Line?): FullLineRequest {
            val file = request.file
            // The inline request's end offset is used as the caret position.
            val offset = request.endOffset
            // The element before the caret is looked up at offset - 1, clamped to 0 for a caret at
            // the file start, and falls back to the file itself if nothing is found. The element
            // at the offset may be null.
            val params = FullLineParams(
                request.editor, file.language, file, FullLineCompletionType.INLINE, offset,
                file.findElementAt(maxOf(offset - 1, 0)) ?: file, file.findElementAt(offset), null, null, request, forcedMode,
            )
            return of(params)
        }

        /** The request of the completion popup. Needs a read action. */
        fun of(parameters: CompletionParameters): FullLineRequest {
            val file = parameters.originalFile
            // Unlike the inline case, the popup supplies its own position and original position,
            // and no mode is forced.
            val params = FullLineParams(
                parameters.editor, file.language, file, FullLineCompletionType.LOOKUP, parameters.offset,
                parameters.position, parameters.originalPosition, parameters, null, null, null,
            )
            return of(params)
        }

        /**
         * Runs inside the stats storage for these params, which supplies the tracker used below.
         */
        private fun of(params: FullLineParams): FullLineRequest = FullLineStatsStorage.obtain(params).trackedRequest { tracker ->
            val language = params.language
            val supporter = FullLineLanguageSupporter.getInstance(language)
            // Checks run in order: an unsupported language is reported before a disabled one, and
            // only a supported, enabled language reaches the trigger model.
            when {
                supporter == null -> Inapplicable(language, InapplicableReason.LANGUAGE_NOT_SUPPORTED, tracker)
                !FullLineSettings.getInstance().isEnabled(language) -> Inapplicable(language, InapplicableReason.LANGUAGE_DISABLED, tracker)
                else -> {
                    val holder = FullLineLanguageSupportHolder(language, supporter)
                    // The trigger model is asked even when the place will then be skipped, and its
                    // response goes to the tracker before the skip check.
                    val response = TriggerModelService.EMPTY.requestTriggerModel(params).also(tracker::triggerModelResponded)
                    val skip = supporter.skipLocation(params)
                    // A non-null skip yields Skipped with its explanation. Otherwise the params'
                    // preferred mode is used, or Line.Single when there is none.
                    if (skip != null) Skipped(holder, params, response, skip.explanation)
                    else Applicable(holder, params, response, Config(params.preferredCompletionMode ?: FullLineCompletionMode.Line.Single), tracker)
                }
            }
        }
    }
}
