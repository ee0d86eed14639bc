package com.intellij.packageChecker.service

import com.intellij.internal.statistic.DeviceIdManager
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import org.jetbrains.security.package_.Package
import kotlin.coroutines.cancellation.CancellationException

/** The token under which the device id for the checker is kept. */
internal class PackageCheckerDeviceTokenClosure : DeviceIdManager.DeviceIdToken

/** The cache diffs in which something changed. */
internal class PackageCheckerInvokeSuspendInlinedFilterClosure1x1(upstream: Flow<PackageChecker.CacheDiff>) :
  Flow<PackageChecker.CacheDiff> by upstream.filter({ it.wasChanged })

/** On a changed result the next server error is worth a notification again. */
internal class PackageCheckerClosure1x3(private val checker: PackageChecker) : suspend (PackageChecker.CacheDiff) -> Unit {
  override suspend fun invoke(diff: PackageChecker.CacheDiff) {
    logger.info("Checked packages: ${diff.cache.size}, vulnerable: ${diff.cache.values.count { it is Vulnerable }}")
    // Resets the flag so that the next server error after this change notifies the user again.
    checker.shouldNotifyOnError.value = true
  }
}

/** While power save mode is off, checks the packages at each tick of the timer, retrying after server errors. */
internal class PackageCheckerCreateCheckedPackagesFlowClosure1x1(
  private val checker: PackageChecker,
  private val checkedState: MutableStateFlow<Map<Package, Checked>>,
) : suspend (Boolean) -> Unit {
  override suspend fun invoke(powerSaveModeDisabled: Boolean) {
    // With power save mode on, the timer is not collected and nothing is checked.
    if (!powerSaveModeDisabled) return
    // collectLatest cancels a check still running when the timer ticks again, so only the newest
    // tick's check runs to the end.
    checker.timerFlow.collectLatest {
      // Repeats the check until it succeeds or retryChecking declines another try.
      while (true) {
        try {
          checker.updateCacheOnTrigger(checkedState)
          break
        }
        catch (e: CancellationException) {
          // Rethrown so cancellation can stop the loop. The general catch below would otherwise
          // swallow it, since CancellationException is an Exception.
          throw e
        }
        catch (e: Exception) {
          if (!checker.retryChecking(e)) break
        }
      }
    }
  }
}

/** Updates the checked packages with each new set of project packages; once all are collected, headless waiters go on. */
internal class PackageCheckerUpdateCacheOnTriggerClosure2(
  private val checkedState: MutableStateFlow<Map<Package, Checked>>,
  private val synchronizationService: HeadlessSynchronizationService,
  private val checker: PackageChecker,
) : FlowCollector<ProjectDependenciesModelImpl.ProjectPackages> {
  override suspend fun emit(value: ProjectDependenciesModelImpl.ProjectPackages) {
    // Each emission replaces the whole map, built from the new packages and the previous map.
    checkedState.value = checker.updateCache(value.all.asIterable(), checkedState.value)
    // A partial package set updates the map but does not release headless waiters.
    if (value.isFullyCollected) synchronizationService.setCheckPackagesCompleted()
  }
}
