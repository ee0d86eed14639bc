package org.jetbrains.completion.full.line.feedback

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service

/** How many suggestions the user took in each language (by id). */
@Service
@State(name = "FullLineFeedback", storages = [Storage("full.line.feedback.xml")])
class FeedbackStateComponent : PersistentStateComponent<FeedbackStateComponent.State> {
    class State {
        /**
         * A var holding a mutable map, so the platform's XML serializer can write it and set it
         * back.
         */
        var acceptedByLanguage: MutableMap<String, Int> = HashMap()
    }

    private var state = State()

    override fun getState(): State = state

    /**
     * The loaded object replaces the current one as it is; counts are not merged.
     */
    override fun loadState(state: State) {
        this.state = state
    }

    fun suggestionAccepted(languageId: String) {
        // The first acceptance stores 1; each later one adds 1.
        state.acceptedByLanguage.merge(languageId, 1, Int::plus)
    }

    /** The language with the most suggestions taken; null before the first. */
    val mostPopularLanguage: String? get() = state.acceptedByLanguage.maxByOrNull { it.value }?.key

    companion object {
        fun getInstance(): FeedbackStateComponent = service<FeedbackStateComponent>()
    }
}
