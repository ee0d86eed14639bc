/*
 * Holds a coroutine scope that the platform hands to the service and exposes the application-level
 * instance through the companion.
 */
package org.jetbrains.completion.full.line.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.CoroutineScope

@Service
class FullLineScheduleService(internal val cs: CoroutineScope) {
  companion object {
    val instance: FullLineScheduleService
      get() = service<FullLineScheduleService>()
  }
}
