/*
 * Records the stages of a proposal pipeline and appends them as JSON to a log file, but only when
 * a system property turns logging on. The callbacks for the initial list, filtering, mapping,
 * grouping and per-proposal analysis add Step records to one shared list, and the other callbacks
 * do nothing. finishAddingProposal serializes that list with Gson and appends it as one line to
 * the log file. It then clears the list, so each line holds the steps collected since the previous
 * flush. Instances come only from tryCreate, which returns null when logging is off.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import java.nio.file.Path
import java.nio.file.Paths
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

/**
 * The private constructor makes tryCreate the only way to get an instance, so one is never built
 * while logging is off.
 */
internal class JsonProvidersDebugDiagnostic private constructor() : ProvidersDiagnosticCallback {

    override val isDebugEnabled: Boolean = isEnabled

    override fun message(text: String) {}

    override fun addingStandardResult(element: LookupElement, reason: String) {}

    /**
     * Steps are kept in call order until finishAddingProposal writes them out and empties the
     * list.
     */
    private val result = mutableListOf<Step>()

    override fun finishAddingProposal(count: Int) {
        // The path property is read on every flush, so setting it while running redirects later
        // entries; without it the default path is used.
        val logPath = System.getProperty(LOG_PATH_PROPERTY)?.let { Path.of(it) } ?: DEFAULT_LOG_PATH

        // The whole list becomes one JSON array, so every line of the file is a separate JSON
        // document.
        val json = GSON.toJson(result)
        try {
            logPath.toFile().appendText("$json\n")
        } catch (e: Throwable) {
            LOG.warn("Error when adding an entry to the providers log", e)
        }
        result.clear()
    }

    override fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>) {}

    override fun pipelineStartsWith(proposals: List<RawFullLineProposal>) {
        result.add(Step("Initial", null, proposals, null))
    }

    override fun filteringStep(
        before: List<FullLineProposal>,
        after: List<FullLineProposal>,
        filterType: String,
        description: String
    ) {
        // Lists with the same elements in the same order are skipped, so only filters that changed
        // something are logged.
        if (before == after) return
        result.add(Step("Filtering ($filterType)", description, before, after))
    }

    override fun mappings(before: List<FullLineProposal>, after: List<FullLineProposal>) {
        if (before == after) return
        result.add(Step("Mapping", null, before, after))
    }

    override fun mapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics) {}

    override fun filteredRaw(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {}

    override fun filteredAnalyzed(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {}

    override fun groupingStep(
        proposals: List<RawFullLineProposal>,
        grouped: Map<RawFullLineProposal, List<RawFullLineProposal>>,
        description: String
    ) {
        // This returns early when every group has exactly one member, meaning nothing was merged.
        // For example, {a:[a], b:[b]} is skipped but {a:[a, c]} is recorded, and the group keys
        // become the "to" list.
        if (grouped.entries.none { it.value.size != 1 }) return
        result.add(Step("Grouping", description, proposals, grouped.keys.toList()))
    }

    override fun proposalAnalyzed(
        proposal: RawFullLineProposal,
        analyzed: AnalyzedFullLineProposal
    ) {
        // The "to" entry joins the suggestion with its suffix, and the whole analyzed object is
        // passed as extra for Gson to serialize.
        result.add(
            Step(
                "Analyzing in parallel", null,
                listOf(proposal.suggestion),
                listOf(analyzed.suggestion + analyzed.suffix),
                analyzed
            )
        )
    }

    override fun analyzed(proposals: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long) {}

    /**
     * The short JSON keys keep each logged line compact.
     */
    private class Step(
        @SerializedName("ti") val title: String,
        @SerializedName("d") val description: String? = null,
        @SerializedName("f") val from: List<String>,
        @SerializedName("t") val to: List<String>? = null,
        @SerializedName("e") val extra: Any? = null
    ) {
        /**
         * This constructor reduces proposals to their suggestion strings, and leaves "to" null
         * when no after-list is given.
         */
        constructor(
            title: String,
            description: String? = null,
            from: List<FullLineProposal>,
            to: List<FullLineProposal>? = null
        ) : this(title, description, from.map { it.suggestion }, to?.map { it.suggestion })
    }

    companion object {
        private val GSON = Gson()
        private val LOG = Logger.getInstance(JsonProvidersDebugDiagnostic::class.java)
        private val DEFAULT_LOG_PATH =
            Paths.get(PathManager.getSystemPath(), "full-line", "providers_log.jsonl")

        private const val SHOULD_LOG_PROPERTY = "flcc_providers_logging_enabled"
        private const val LOG_PATH_PROPERTY = "flcc_providers_log_path"
        /**
         * This is read once when the class loads. Only "true" in any letter case enables logging,
         * and a missing property disables it.
         */
        private val isEnabled: Boolean = System.getProperty(SHOULD_LOG_PROPERTY)?.toBoolean() ?: false

        fun tryCreate(): JsonProvidersDebugDiagnostic? {
            return if (isEnabled) JsonProvidersDebugDiagnostic() else null
        }
    }
}
