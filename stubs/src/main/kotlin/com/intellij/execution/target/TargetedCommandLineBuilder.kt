// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import com.intellij.execution.target.value.TargetValue
import java.io.File

/** Builds a command line for a target. */
class TargetedCommandLineBuilder(val request: TargetEnvironmentRequest) {
  private var exe: TargetValue<String> = TargetValue.fixed("")
  /**
   * Each value here is resolved only when build is called, with no target environment, whereas the
   * IDE resolves target values once the target environment is prepared.
   */
  private val params = ArrayList<TargetValue<String?>>()
  private val environment = LinkedHashMap<String, TargetValue<String>>()
  private var workingDirectory: String? = null

  val exePath: TargetValue<String> get() = exe
  val parameters: List<TargetValue<String?>> get() = params
  val filesToDeleteOnTermination: MutableSet<File> = HashSet()

  fun setExePath(exePath: TargetValue<String>) {
    exe = exePath
  }

  fun setExePath(exePath: String) = setExePath(TargetValue.fixed(exePath))

  fun addParameter(parameter: TargetValue<String?>) {
    params.add(parameter)
  }

  fun addParameter(parameter: String) = addParameter(TargetValue.fixed(parameter))

  fun addParameters(parameters: List<String>) = parameters.forEach(::addParameter)

  fun addParametersAt(index: Int, parameters: List<TargetValue<String?>>) {
    params.addAll(index, parameters)
  }

  fun addFixedParametersAt(index: Int, parameters: List<String>) = addParametersAt(index, parameters.map { TargetValue.fixed<String?>(it) })

  fun addEnvironmentVariable(name: String, value: String) {
    environment[name] = TargetValue.fixed(value)
  }

  fun setWorkingDirectory(workingDirectory: String) {
    this.workingDirectory = workingDirectory
  }

  /** The command line with its values resolved; unset parameters are left out. */
  fun build(): TargetedCommandLine =
    TargetedCommandLine(listOf(exe.resolve()) + params.mapNotNull { it.resolve() }, workingDirectory, environment.mapValues { it.value.resolve() })
}
