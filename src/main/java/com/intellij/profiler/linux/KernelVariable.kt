package com.intellij.profiler.linux

import java.nio.file.Files
import java.nio.file.Path

/**
 * A kernel variable that profiling depends on, read from its file under /proc/sys; [isValid] tells whether the
 * current value will do, and [recommendedValue] is the value that a fix sets.
 */
class KernelVariable(
  val name: String,
  val recommendedValue: Long,
  private val file: Path = Path.of("/proc/sys", *name.split('.').toTypedArray()),
  private val isValid: (Long) -> Boolean,
) {
  /**
   * Unreadable when the file cannot be read or does not hold a number. InvalidValue when the
   * number fails isValid. OK otherwise.
   */
  fun validate(): VariableValidationResult {
    val text = try {
      // trim drops the trailing newline of the proc file, so "2\n" parses as 2.
      Files.readString(file).trim()
    }
    catch (e: java.io.IOException) {
      return Unreadable(e.toString())
    }
    // For kernel.perf_event_paranoid, 2 fails the check and comes back as InvalidValue(2).
    val value = text.toLongOrNull() ?: return Unreadable("'$text' is not a number")
    return if (isValid(value)) OK else InvalidValue(value)
  }

  /**
   * The plain name, as HasInvalidVariables.toString prints it.
   */
  override fun toString() = name

  /**
   * The default file turns the dots of the name into folders: kernel.kptr_restrict reads
   * /proc/sys/kernel/kptr_restrict.
   */
  companion object {
    /** Lets a non-root user sample the kernel and the CPU (perf events). */
    @JvmField
    val PERF_EVENT_PARANOID = KernelVariable("kernel.perf_event_paranoid", 1) { it <= 1 }

    /** Shows kernel symbol addresses, so kernel frames get names. */
    @JvmField
    val KPTR_RESTRICT = KernelVariable("kernel.kptr_restrict", 0) { it == 0L }

    /** What a CPU profile with kernel frames needs. */
    val PROFILING_VARIABLES: List<KernelVariable> = listOf(PERF_EVENT_PARANOID, KPTR_RESTRICT)
  }
}

sealed interface VariableValidationResult

/**
 * A plain object would print its class name and hash; this keeps the text readable.
 */
object OK : VariableValidationResult {
  override fun toString() = "OK"
}

data class InvalidValue(val currentValue: Long) : VariableValidationResult

data class Unreadable(val reason: String) : VariableValidationResult

sealed interface ValidationResult

object AllVariablesAreOK : ValidationResult {
  override fun toString() = "AllVariablesAreOK"
}

/** The result of every variable checked, with the fixer to offer. */
data class HasInvalidVariables(val result: Map<KernelVariable, VariableValidationResult>, val fixer: KernelVariablesFixer) : ValidationResult {
  /** Shows the dialog that offers the fix; true when the user applied it. */
  fun showFixDialog(project: com.intellij.openapi.project.Project): Boolean = FixDialog(result, fixer, project).showAndGet()

  /**
   * For example "HasInvalidVariables(kernel.kptr_restrict: InvalidValue(currentValue=1))".
   */
  override fun toString() = "HasInvalidVariables(" + result.entries.joinToString { "${it.key}: ${it.value}" } + ")"
}
