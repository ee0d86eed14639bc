/*
 * Connects the Python runtime completion contributor to notebook services by resolving its runtime
 * environment service and its completion retrieval service from the project. Each lookup fails
 * fast with an IllegalStateException if the service is not registered. The message names the
 * service class, the project and the class's classloader.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.openapi.project.Project
import com.jetbrains.python.codeInsight.completion.AbstractRuntimeCompletionContributor
import com.jetbrains.python.codeInsight.completion.PyRuntimeCompletionRetrievalService
import com.jetbrains.python.debugger.state.PyRuntime

class JupyterRuntimeCompletionContributor : AbstractRuntimeCompletionContributor() {
  override fun getRuntimeEnvService(project: Project): PyRuntime {
    // A null from getService means JupyterRuntimeEnvService is not registered for this project,
    // and the exception makes that failure visible at the call site.
    val service = project.getService(JupyterRuntimeEnvService::class.java)
                  ?: throw IllegalStateException("Cannot find service ${JupyterRuntimeEnvService::class.java.name} in $project (classloader=${JupyterRuntimeEnvService::class.java.classLoader})")
    return service
  }

  override fun getCompletionRetrievalService(project: Project): PyRuntimeCompletionRetrievalService {
    val service = project.getService(DsRuntimeCompletionRetrievalService::class.java)
                  ?: throw IllegalStateException("Cannot find service ${DsRuntimeCompletionRetrievalService::class.java.name} in $project (classloader=${DsRuntimeCompletionRetrievalService::class.java.classLoader})")
    return service
  }
}
