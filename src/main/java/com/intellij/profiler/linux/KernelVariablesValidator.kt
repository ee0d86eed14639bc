/*
 * Checks kernel variables and reports either AllVariablesAreOK or HasInvalidVariables, which
 * carries each variable's result and the fixer. Validation runs only when the registry key
 * linux.kernel.variables.validate.every.time is set, and otherwise every entry point reports all
 * OK.
 */
package com.intellij.profiler.linux

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.registry.Registry

internal val LOG = Logger.getInstance("#com.intellij.profiler.linux.KernelVariablesValidator")

private fun validateVariables(variables: Collection<KernelVariable>, fixer: KernelVariablesFixer): ValidationResult {
    // Equal variables collapse to one key, and a single non-OK result, e.g. one of three, makes
    // the whole outcome invalid.
    val result = variables.associateWith(KernelVariable::validate)
    // An empty list passes all, giving AllVariablesAreOK.
    return if (result.values.all { it is OK }) {
        AllVariablesAreOK
    } else {
        HasInvalidVariables(result, fixer)
    }
}

fun checkKernelVariablesOnLinuxOnly(variables: List<KernelVariable>): ValidationResult {
    // Non-Linux systems skip validation entirely.
    return if (SystemInfo.isLinux) checkKernelVariables(variables) else AllVariablesAreOK
}

fun checkKernelVariables(variables: List<KernelVariable>): ValidationResult {
    return if (Registry.`is`("linux.kernel.variables.validate.every.time")) {
        validateVariables(variables, KernelVariablesFixer())
    } else {
        AllVariablesAreOK
    }
}

fun checkKernelVariables(variables: List<KernelVariable>, fixer: KernelVariablesFixer): ValidationResult {
    return if (Registry.`is`("linux.kernel.variables.validate.every.time")) {
        validateVariables(variables, fixer)
    } else {
        AllVariablesAreOK
    }
}
