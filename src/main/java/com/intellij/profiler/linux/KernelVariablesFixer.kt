package com.intellij.profiler.linux

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.nio.file.Files

/** Sets the invalid variables to their recommended values, as root through pkexec. */
open class KernelVariablesFixer {
  /** Changes the running kernel's values; they fall back at the next restart. */
  open fun changeVarsUntilRestart(result: Map<KernelVariable, VariableValidationResult>, onSuccess: () -> Unit, onError: (String) -> Unit,
                                  log: Logger, project: Project) {
    // One argument a variable, e.g. "kernel.kptr_restrict=0"; Unreadable variables are set too, as
    // only OK ones are left out.
    run(listOf("pkexec", "sysctl", "-w") + settings(result), onSuccess, onError, log)
  }

  /** Writes the values to the sysctl drop-in [fileName], which the kernel reads at each start, and applies it now. */
  open fun changeVarsPermanently(result: Map<KernelVariable, VariableValidationResult>, fileName: String, onSuccess: () -> Unit,
                                 onError: (String) -> Unit, log: Logger, project: Project) {
    val content = Files.createTempFile("sysctl", ".conf").toFile()
    // Drop-in format: one "name = value" line a variable, ending in a newline.
    content.writeText(settings(result).joinToString("\n", postfix = "\n") { it.replace("=", " = ") })
    // The paths reach the script as $1 and $2 and are never spliced into its text; the "sh" before
    // them fills $0. The && runs sysctl -p only if the copy worked, and a single pkexec asks for
    // authorization once.
    run(listOf("pkexec", "sh", "-c", "cp \"$1\" \"$2\" && sysctl -p \"$2\"", "sh", content.path, fileName), onSuccess, onError, log)
    // run has waited for the process, so the copy is done before the temp file goes.
    content.delete()
  }

  /**
   * Only the variables whose result is not OK.
   */
  private fun settings(result: Map<KernelVariable, VariableValidationResult>) =
    result.filterValues { it != OK }.keys.map { "${it.name}=${it.recommendedValue}" }

  private fun run(command: List<String>, onSuccess: () -> Unit, onError: (String) -> Unit, log: Logger) {
    try {
      // Standard error joins the output, so an error message shows both streams.
      val process = ProcessBuilder(command).redirectErrorStream(true).start()
      // Read to the end before waitFor, so the process is never stuck on a full pipe.
      val output = process.inputStream.bufferedReader().readText()
      // A non-zero exit with no output reports, e.g., "pkexec failed".
      if (process.waitFor() == 0) onSuccess() else onError(output.ifBlank { "${command.first()} failed" })
    }
    catch (e: java.io.IOException) {
      // Thrown when the command cannot be started at all.
      log.warn("Cannot run $command", e)
      onError(e.message ?: e.toString())
    }
  }
}
