package com.intellij.packageChecker.model

/**
 * Supplies the currently supported dependency models of the aggregator's project.
 */
internal class ProjectDependenciesModuleAggregatorProjectModelsProjectDependenciesModelsClosure1x1(
    private val aggregator: ProjectDependenciesModuleAggregator
) : () -> List<ProjectDependenciesModel> {

    /**
     * Queries the supported models anew on every call; nothing is cached.
     */
    override fun invoke(): List<ProjectDependenciesModel> = aggregator.getProjectDependenciesModels()
}
