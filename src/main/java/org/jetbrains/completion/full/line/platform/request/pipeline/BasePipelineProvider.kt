/*
 * Provides the shared parts of a single-line merger setup: a filter list, a transformer list and a
 * diagnostics callback for the request. Subclasses supply the too-short filter, the trimming
 * transformer, and whether the prefix must match. Both lists are empty when the useFilters setting
 * is off. The transformers need the enclosure context around the caret, which is lexed from the
 * editor's document inside a read action before they are built.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.language.enclosure.findBalanceBreakAware
import org.jetbrains.completion.full.line.platform.ASCIIFilter
import org.jetbrains.completion.full.line.platform.EmptyStringFilter
import org.jetbrains.completion.full.line.platform.EqualToOneselfPatternFilter
import org.jetbrains.completion.full.line.platform.RedCodeFilter
import org.jetbrains.completion.full.line.platform.TrimByUnbalancedCloseEnclosureTransformer
import org.jetbrains.completion.full.line.platform.TrimMatchedSuffixInCompletionTransformer
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsService
import org.jetbrains.completion.full.line.platform.diagnostics.FullLinePart
import org.jetbrains.completion.full.line.platform.diagnostics.toSessionLogger
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.CompositeProvidersDiagnostic
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.DebugProvidersDiagnostic
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.JsonProvidersDebugDiagnostic
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * Builds the single-line pipeline of a request: its filters, its transformers over the enclosures around the
 * caret, and its diagnostics.
 */
internal abstract class BasePipelineProvider<M : FullLineMerger>(
    protected val request: FullLineRequest.Applicable,
    protected val prefix: String,
) : FullLineMergerProvider<M> {
    protected val parameters get() = request.parameters
    protected val settings: FullLineSettings = FullLineSettings.getInstance()

    /**
     * Combines a session logger keyed by the completion id with the JSON diagnostic; when
     * tryCreate returns null, listOfNotNull leaves it out.
     */
    protected val diagnostic: ProvidersDiagnosticCallback = CompositeProvidersDiagnostic(
        listOfNotNull(DebugProvidersDiagnostic(LOG.toSessionLogger(request.completionId)), JsonProvidersDebugDiagnostic.tryCreate())
    )

    protected abstract fun tooShortFilter(): ProposalsFilter

    protected abstract fun trimTransformer(): ProposalTransformer

    /** Suggestions must start with the typed prefix, and an end that the code after the caret holds is cut. */
    protected abstract val withMatchingPrefix: Boolean

    /**
     * Filters are listed as empty, non-ASCII, equal-to-itself and too-short, then the prefix check
     * and red code when they apply. For example, with prefix "pri", "println()" passes the prefix
     * check and "return" fails it.
     */
    protected open fun getFilters(request: FullLineRequest.Applicable, prefix: String): List<ProposalsFilter> = buildList {
        add(EmptyStringFilter)
        add(ASCIIFilter)
        add(EqualToOneselfPatternFilter)
        add(tooShortFilter())
        if (withMatchingPrefix) add(object : ProposalsFilter.Adapter("not matching the prefix") {
            override fun checkRawFullLine(proposal: RawFullLineProposal) = proposal.suggestion.startsWith(prefix)
        })
        // Added only when the settings give a red-code policy for this language; a null policy
        // means no red-code filter.
        settings.redCodePolicy(request.language)?.let { add(RedCodeFilter(it)) }
    }

    protected val filtersIfEnabledOrEmpty: List<ProposalsFilter>
        get() = if (settings.settingsState.useFilters) getFilters(request, prefix) else emptyList()

    protected suspend fun getTransformersIfEnabledOrEmpty(): List<ProposalTransformer> {
        // This is the same switch as for the filters: with useFilters off, no transformers run and
        // the document is not lexed.
        if (!settings.settingsState.useFilters) return emptyList()
        // Lexing reads the document text, so it runs in a read action; the transformers then
        // receive the context computed there.
        val context = readAction { proposalsContext() }
        // The trim transformer comes first, then the unbalanced-closing trim, then the
        // matched-suffix trim only when the prefix must match; listOfNotNull drops that last one
        // otherwise.
        return listOfNotNull(
            trimTransformer(),
            TrimByUnbalancedCloseEnclosureTransformer(request.supporter, context),
            if (withMatchingPrefix) TrimMatchedSuffixInCompletionTransformer(request.supporter, context) else null,
        )
    }

    /** The enclosures of the document before the prefix and after the caret, and the string context open at the prefix. */
    private fun proposalsContext(): FullLineProposalsContext {
        val text = parameters.editor.document.text
        // The prefix ends at the caret, so its start is the caret minus its length; e.g. caret 120
        // and prefix "pri" give 117.
        val start = parameters.offset - prefix.length
        val lexer = request.supporter.enclosuresLexer
        // Lexes the document from its start up to the prefix start, excluding the prefix itself.
        val before = lexer.accept(text, endOffset = start)
        // Of the lexemes left unbalanced before the prefix, only open string lexemes are kept,
        // which tells the lexer whether the caret sits inside a string.
        val stringContext = before.findBalanceBreakAware(request.supporter.enclosures).filterIsInstance<EnclosureLexeme.StringRelated.Open>()
        val state = FullLineEnclosuresLexer.State(stringContext)
        // The text after the caret runs to the next line break, or to the document end on the last
        // line; a caret right before a line break gives an empty range.
        val lineEnd = text.indexOf('\n', parameters.offset).let { if (it < 0) text.length else it }
        // The rest of the line is lexed starting from the state built from those open strings, and
        // the same state object goes into the context.
        val after = lexer.accept(text.substring(parameters.offset, lineEnd), state)
        return FullLineProposalsContext(prefix, before, after, lexer, state)
    }

    /** Analyzes in parallel within the language's time limit, and tells the request and the diagnostics. */
    abstract class TrackableParallelAnalyzer<T>(
        private val request: FullLineRequest.Applicable,
        private val diagnostic: ProvidersDiagnosticCallback,
        private val settings: FullLineSettings,
    ) : ParallelAnalyzer<T>() {
        /**
         * Read from the settings on each access, for the request's language.
         */
        override val timeLimitMs: Long get() = settings.checksTimeLimit(request.language)

        /**
         * Reports the analyzed list to the request's tracker first, then to the diagnostics
         * together with the time taken.
         */
        override fun onAllAnalyzed(analyzed: List<AnalyzedFullLineProposal>, timeMs: Long) {
            request.tracker.itemsAnalyzed(analyzed)
            diagnostic.analyzed(analyzed, timeMs)
        }
    }

    private companion object {
        /**
         * Logs through the diagnostics service under the providers part, backed by this class's
         * platform logger.
         */
        val LOG = DiagnosticsService.getInstance().logger(FullLinePart.PROVIDERS, Logger.getInstance(BasePipelineProvider::class.java))
    }
}
