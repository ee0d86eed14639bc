/*
 * Computes the list of dependency models the aggregator's project supports by running a blocking
 * computation inside blockingContext. It then logs the models' simple class names and records one
 * usage event per model, and returns the same list unchanged.
 */
package com.intellij.packageChecker.model

import com.intellij.openapi.progress.blockingContext
import com.intellij.packageChecker.fus.PackageCheckerUsageStat

/**
 * Finds [ProjectDependenciesModel]s supported by the current project.
 *
 * @return list of the [ProjectDependenciesModel] instances supported by the current project
 */
internal class ProjectDependenciesModuleAggregatorProjectModelsClosure(
  private val aggregator: ProjectDependenciesModuleAggregator,
) : suspend (Unit) -> List<ProjectDependenciesModel> {
  override suspend fun invoke(unit: Unit): List<ProjectDependenciesModel> {
    val models = blockingContext(ProjectDependenciesModuleAggregatorProjectModelsProjectDependenciesModelsClosure1x1(aggregator))
      .also { models ->
        ProjectDependenciesModuleAggregator.logger.info("Supported models after update: ${models.map { it.javaClass.simpleName }}")
        for (model in models) {
          // Logs one supportedBuildModel event per model, keyed by its runtime class, so repeated
          // models produce repeated events.
          PackageCheckerUsageStat.supportedBuildModel.log(aggregator.project, model.javaClass)
        }
      }
    return models
  }
}
