/*
 * Picks the completion provider for a request, giving a list of zero or one provider. The model
 * type in the settings decides between a local model for the request's language and the LLM
 * integrator's provider.
 */
@file:JvmName("FullLineCompletionProviders")

package org.jetbrains.completion.full.line.providers

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.models.ModelType
import org.jetbrains.completion.full.line.models.asLocalInferenceType
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.services.LLMIntegrator
import org.jetbrains.completion.full.line.settings.FullLineSettings

/** The provider of the model that the settings choose, for the request's language. */
fun FullLineCompletionProvider.Companion.getSuitable(request: FullLineRequest.Base): List<FullLineCompletionProvider> =
    listOfNotNull(createProvider(FullLineSettings.getInstance().modelMode, request.language))

@Suppress("DEPRECATION")
fun FullLineCompletionProvider.Companion.createProvider(type: ModelType, language: Language): FullLineCompletionProvider? =
    when (val inferenceType = type.asLocalInferenceType()) {
        // A model type with no local inference type uses the integrator's provider. With no
        // integrator instance this is null, and getSuitable returns an empty list.
        null -> LLMIntegrator.instance?.grazieProvider()
        else -> LocalFullLineCompletionProvider(LocalModelDescriptor(language, inferenceType))
    }
