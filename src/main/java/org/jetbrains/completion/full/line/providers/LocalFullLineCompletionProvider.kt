/*
 * Runs the local model of a language for a query and emits all its hypotheses as one batch of raw
 * proposals. Each proposal is prefixed with the typed prefix and tagged with the inference time
 * and the context length. Loading and generating happen inside the flow, so nothing runs until the
 * flow is collected.
 */
package org.jetbrains.completion.full.line.providers

import io.kinference.model.Model
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * Suggestions of the local model of a language: the model continues the code before the caret; each hypothesis
 * becomes a suggestion that starts with the typed prefix.
 */
class LocalFullLineCompletionProvider(private val descriptor: LocalModelDescriptor) : FullLineCompletionProvider {
    /**
     * Differs for each language and inference type, so two descriptors that differ in either give
     * different ids.
     */
    override val id: String = "local-${descriptor.language.id}-${descriptor.inferenceType}"

    override fun find(query: FullLineCompletionQuery, context: ProcessedContext): Flow<List<RawFullLineProposal>> = flow {
        val start = System.currentTimeMillis()
        val model = Model.load(descriptor.language.id)
        val hypotheses = model.generate(query.context, MAX_HYPOTHESES)
        // Covers both loading the model and generating, in milliseconds. Every proposal of the
        // batch shares this value.
        val time = (System.currentTimeMillis() - start).toInt()
        emit(hypotheses.map {
            // With prefix "val x = " and hypothesis text "foo()", the suggestion is "val x =
            // foo()".
            RawFullLineProposal(
                context.prefix + it.text,
                it.score,
                RawFullLineProposal.Details(
                    provider = LocalFullLineCompletionProvider::class.java,
                    inferenceTime = time,
                    localInferenceType = descriptor.inferenceType,
                    cacheHitLength = query.context.length,
                    prefix = context.prefix,
                    generationInfo = RawFullLineProposal.GenerationInfo(it.tokens),
                ),
            )
        })
    }

    private companion object {
        /**
         * Passed to generate as the number of hypotheses asked of the model.
         */
        const val MAX_HYPOTHESES = 8
    }
}
