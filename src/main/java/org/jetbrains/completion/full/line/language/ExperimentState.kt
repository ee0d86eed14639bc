package org.jetbrains.completion.full.line.language

/** The experiment group a language takes part in, if any. */
sealed class ExperimentState(val groupNumber: Int?) {
    /**
     * The only state whose groupNumber is null.
     */
    data object NoExperiment : ExperimentState(null)

    class Group(groupNumber: Int) : ExperimentState(groupNumber)
}
