package com.intellij.packageChecker.model

import com.intellij.openapi.progress.checkCancelled
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Transforms a list of project models into a flow of [ModuleModel] sets.
 *
 * The module flows of all given models are combined into a single flow, which is emitted
 * to the receiving collector.
 */
class ProjectDependenciesModuleAggregatorSpecialInlinedFlatMapLatestClosure(
  private val aggregator: ProjectDependenciesModuleAggregator,
) : suspend (FlowCollector<Set<ModuleModel>>, List<ProjectDependenciesModel>) -> Unit {
  override suspend fun invoke(
    collector: FlowCollector<Set<ModuleModel>>,
    projectModels: List<ProjectDependenciesModel>,
  ) {
    // Bails out before building the combined flow if the coroutine was already cancelled.
    checkCancelled()
    // Each model contributes its modules flow; an empty model list gives an empty array.
    return ProjectDependenciesModuleAggregatorModulesLambdaInlinedCombineClosure2x1(
      projectModels.map { it.modules }.toList().toTypedArray(),
      aggregator,
    ).let { collector.emitAll(it) }
  }
}
