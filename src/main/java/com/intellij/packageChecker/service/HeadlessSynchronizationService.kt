/*
 * Lets callers suspend until package checking finishes or library vulnerability data arrives, but
 * only when the application mode is the IDE headless service; in other modes every wait returns at
 * once. Each condition is a one-shot CompletableDeferred shared by all waiters of this
 * project-level service. setCheckPackagesCompleted releases waiters on checkPackagesCompleted.
 * Every wait is bounded by the registry timeout, and a timeout completes the deferred with false
 * so later waits skip it.
 */
package com.intellij.packageChecker.service

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.RegistryKeys
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withTimeout
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.security.ApplicationMode

@Service(Service.Level.PROJECT)
internal class HeadlessSynchronizationService(private val project: Project) {

  private val timeout = RegistryKeys.synchronizationTimeout

  companion object {

    fun getInstance(project: Project) = project.service<HeadlessSynchronizationService>()

    val logger = Logger.getInstance(HeadlessSynchronizationService::class.java)
  }

  private val checkPackagesCompleted = CompletableDeferred<Boolean>()

  fun setCheckPackagesCompleted() {
    checkPackagesCompleted.complete(true)
  }

  @VisibleForTesting
  fun isCheckPackagesCompleted(): Boolean = checkPackagesCompleted.isCompleted

  private val librariesFqnVulnerabilitiesTimeout = CompletableDeferred<Boolean>()

  init {
    // Creates the PackageChecker service as soon as this service is created.
    PackageChecker.getInstance(project)
  }

  fun isHeadlessMode(): Boolean {
    val packageChecker = PackageChecker.getInstance(project)
    // Headless mode is detected by comparing the stored literal with the enum ordinal, not with
    // the enum itself.
    return packageChecker.applicationModeLiteral == ApplicationMode.IdeHeadlessService.ordinal
  }

  suspend fun waitForLibrariesFqnVulnerabilitiesCollected(
    librariesFqnVulnerabilitiesFlow: Flow<VulnerableApiService.LibrariesFqnVulnerabilities?>,
  ) {
    if (!isHeadlessMode()) return
    // Races two flows, and first() returns on whichever emits first, cancelling the other: a
    // non-null vulnerabilities value, or the end of the deferred wait. After an earlier timeout
    // that deferred is already completed, so the second flow emits immediately.
    merge(
      flow {
        librariesFqnVulnerabilitiesFlow.filterNotNull().first()
        emit(Unit)
      },
      flow {
        waitForHeadlessSynchronization(librariesFqnVulnerabilitiesTimeout, "librariesFqnVulnerabilitiesTimeout")
        emit(Unit)
      }
    ).first()
  }

  suspend fun waitForCheckPackagesCompleted(): Boolean {
    return waitForHeadlessSynchronization(checkPackagesCompleted, "checkPackagesCompleted")
  }

  private suspend fun waitForHeadlessSynchronization(completable: CompletableDeferred<Boolean>, completableName: String): Boolean {
    // An already completed deferred also yields false, even one completed with true, so a call
    // after setCheckPackagesCompleted returns false.
    if (!isHeadlessMode() || completable.isCompleted) {
      logger.debug("do not need to wait for headless synchronization on $completableName")
      return false
    }
    var result: Boolean? = null
    try {
      withTimeout(timeout) {
        logger.debug("start waiting for synchronization on $completableName")
        result = completable.await()
      }
    }
    catch (e: TimeoutCancellationException) {
      logger.error("timeout occurred while waiting for synchronization on $completableName, timeout is ${timeout}", e)
      // Completing with false makes later calls return at once instead of timing out again.
      completable.complete(false)
    }
    // result stays null only when the timeout fired.
    return result ?: false
  }
}
