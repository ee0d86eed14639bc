/*
 * Builds the OS process handler that runs the native server executable, and lets tests substitute
 * a prepared handler. create returns the test override while one is set, and otherwise wraps the
 * executable's absolute path and combined startup arguments in a silent handler.
 */
package org.jetbrains.completion.full.line.local.services

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import org.jetbrains.annotations.TestOnly
import org.jetbrains.completion.full.line.local.services.helpers.StartupArguments
import java.io.File

@Service
class NativeProcessHandlerManager {
  private var customOSProcessHandler: OSProcessHandler? = null

  fun create(serverPath: File, parameters: StartupArguments): OSProcessHandler {
    // While an override is set, serverPath and parameters are ignored and every call returns that
    // same handler instance.
    return customOSProcessHandler ?: OSProcessHandler.Silent(GeneralCommandLine()
      .withExePath(serverPath.absolutePath)
      .withParameters(parameters.combine()))
  }

  @TestOnly
  fun withCustomOsProcessHandler(processHandler: OSProcessHandler, block: () -> Unit) {
    customOSProcessHandler = processHandler
    try {
      block()
    }
    finally {
      // Cleared in finally, so normal handler creation resumes even if block throws.
      customOSProcessHandler = null
    }
  }

  companion object {
    fun getInstance(): NativeProcessHandlerManager = service<NativeProcessHandlerManager>()
  }
}
