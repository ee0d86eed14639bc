/*
 * Serves as the combine transform for the aggregator's modules flow: it takes each model's latest
 * module set, stops if cancelled, then emits the merged set, or null in headless mode when a model
 * has none.
 */
package com.intellij.packageChecker.model

import com.intellij.openapi.progress.checkCancelled
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the aggregate of the latest module sets of all providers.
 */
internal class ProjectDependenciesModuleAggregatorModulesLambdaInlinedCombineClosure2x1x3(
    private val aggregator: ProjectDependenciesModuleAggregator
) : suspend (FlowCollector<Set<ModuleModel>?>, Array<Set<ModuleModel>?>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Set<ModuleModel>?>,
        modules: Array<Set<ModuleModel>?>
    ) {
        checkCancelled()
        val newModules = aggregator.aggregateModules(modules.asList())
        collector.emit(newModules)
    }
}
