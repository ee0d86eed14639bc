/*
 * Defines a service that turns full line parameters into a trigger model response; EMPTY is a
 * no-op implementation that always answers UNAVAILABLE with a null score.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.FullLineParams

interface TriggerModelService {

    fun requestTriggerModel(parameters: FullLineParams): TriggerModelResponse

    companion object {
        val EMPTY: TriggerModelService = object : TriggerModelService {
            override fun requestTriggerModel(parameters: FullLineParams): TriggerModelResponse {
                return TriggerModelResponse.UNAVAILABLE
            }
        }
    }

}
