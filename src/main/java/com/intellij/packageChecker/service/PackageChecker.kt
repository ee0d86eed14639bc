/*
 * Keeps a per-project map from each package to its vulnerability status and refreshes it in the
 * background. Construction may override the database URL from the registry, ties disposal to
 * PackageCheckerDisposable, and gathers the user, device and mode identifiers used to obtain a
 * repository. It then starts a ticker flow and a checked-packages state flow; a second coroutine
 * folds each map into a CacheDiff and passes it through a filter closure to a collector.
 * updateCache reuses recent results and asks the repository about the rest. All coroutines run in
 * the service's own scope, which dispose cancels.
 */
package com.intellij.packageChecker.service

import com.intellij.internal.statistic.DeviceIdManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.RegistryKeys
import com.intellij.packageChecker.model.RemoteConfig
import com.intellij.packageChecker.model.ResourceUrl
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.packageChecker.toolwindow.controller.PackageCheckerViewService
import java.time.Duration
import java.time.LocalDateTime
import java.util.Date
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.runningFold
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.security.ApplicationMode
import org.jetbrains.security.VulnerabilitiesRepository
import org.jetbrains.security.exceptions.AnalysisException
import org.jetbrains.security.package_.Package
import org.jetbrains.security.problems.vulnerabilities.Vulnerability
import kotlin.coroutines.CoroutineContext

@Service(Service.Level.PROJECT)
@ObsoleteCoroutinesApi
class PackageChecker(internal val project: Project) : Disposable, CoroutineScope {

  /**
   * SupervisorJob keeps one failing child coroutine from cancelling its siblings, so a failed
   * check does not stop the ticker or the collectors.
   */
  override val coroutineContext: CoroutineContext = SupervisorJob() + CoroutineName("VulnerabilitiesPackageChecker")

  /**
   * Starts false, so showServerErrorMessage shows nothing until this is set to true; it resets the
   * flag to false once a notification has actually been shown.
   */
  internal val shouldNotifyOnError = MutableStateFlow(false)

  private val userId: String?

  private val deviceToken: String

  val applicationModeLiteral: Int

  /**
   * Milliseconds. This one value sets both the ticker period and the maximum age of a reusable
   * cached result.
   */
  private var refreshTime: Long

  internal val timerFlow: Flow<Unit>

  var vulnerabilitiesFlow: StateFlow<Map<Package, PackageStatus>>

  init {

    val registryDatabaseUrl = RegistryKeys.databaseUrl
    if (RemoteConfig.defaultDbUrl.url != registryDatabaseUrl) {
      RemoteConfig.setDbUrl(ResourceUrl(registryDatabaseUrl, LocalDateTime.now().plusYears(1)))
    }

    // Ties this service's dispose to the lifetime of PackageCheckerDisposable, so the coroutine
    // scope is cancelled with it.
    Disposer.register(PackageCheckerDisposable.getInstance(project), this)

    userId = service<UidProvider>().uid

    // userId, deviceToken and applicationModeLiteral are fixed here and later passed to every
    // getRepository call.
    deviceToken = DeviceIdManager.getOrGenerateId(PackageCheckerDeviceTokenClosure(), "PackageChecker")

    applicationModeLiteral = obtainApplicationModeLiteral()

    refreshTime = Duration.ofHours(3).toMillis()

    // With an initial delay of 0, the ticker emits at once and then every refreshTime; it runs in
    // this scope, so dispose stops it.
    timerFlow = ticker(refreshTime, 0, coroutineContext).receiveAsFlow()

    vulnerabilitiesFlow = createCheckedPackagesFlow()

    // runningFold first emits the empty CacheDiff, then one diff per map. collectLatest cancels
    // work on the previous diff when a newer one arrives.
    launch {
      PackageCheckerInvokeSuspendInlinedFilterClosure1x1(
        vulnerabilitiesFlow
          .runningFold(CacheDiff()) { diffState, cache -> diffState.updated(cache) }
      )
        .collectLatest(PackageCheckerClosure1x3(this@PackageChecker))
    }
  }

  private fun createCheckedPackagesFlow(): StateFlow<Map<Package, Checked>> {
    val checkedState = MutableStateFlow<Map<Package, Checked>>(emptyMap())
    // The empty state is returned at once while this coroutine fills it later; collectLatest
    // restarts the closure on each value of the power-save flow.
    launch {
      val application = ApplicationManager.getApplication()
      val powerSaveModeDisabledFlow = getPowerSaveModeDisabledFlow(application)

      powerSaveModeDisabledFlow
        .collectLatest(PackageCheckerCreateCheckedPackagesFlowClosure1x1(this@PackageChecker, checkedState))
    }
    return checkedState
  }

  /**
   * A package missing from the current map is reported as Unchecked rather than null.
   */
  fun packageStatus(pkg: Package): PackageStatus = vulnerabilitiesFlow.value.getOrElse(pkg) { Unchecked(pkg) }

  data class CacheDiff(val cache: Map<Package, PackageStatus> = emptyMap(), val wasChanged: Boolean = false) {

    fun updated(newCache: Map<Package, PackageStatus>): CacheDiff {
      return CacheDiff(newCache, isChanged(newCache))
    }

    // Changed when the set of packages differs or any package switched to another kind of status
    fun isChanged(newCache: Map<Package, PackageStatus>): Boolean {
      // Only the status class is compared: {a: Safe} to {a: Vulnerable} counts as changed, but {a:
      // Safe} to {a: Safe with a newer time} does not.
      return cache.keys != newCache.keys || newCache.any { (pkg, status) -> cache[pkg]?.javaClass != status.javaClass }
    }
  }

  internal suspend fun updateCacheOnTrigger(checkedState: MutableStateFlow<Map<Package, Checked>>) {
    val dependenciesModel = ProjectDependenciesModelImpl.getInstance(project)
    val synchronizationService = HeadlessSynchronizationService.getInstance(project)
    dependenciesModel
      .allPackages
      .collect(PackageCheckerUpdateCacheOnTriggerClosure2(checkedState, synchronizationService, this))
  }

  internal suspend fun updateCache(packages: Iterable<Package>, cache: Map<Package, Checked>): Map<Package, Checked> {
    // An empty package list returns an empty map and drops every cached entry.
    if (packages.none()) {
      return emptyMap()
    }

    // The threshold lies refreshTime before now, so with a 3 hour refreshTime only check times
    // within the last 3 hours pass the test.
    val updateTimeThreshold = Date().time - refreshTime
    // Packages with a cached check time above the threshold are reused, the rest are checked again
    val (checkedPackages, toCheck) = packages.partition {
      // Lets cancellation, for example from collectLatest, stop the loop over a long package list.
      coroutineContext.ensureActive()
      val checkTime = cache[it]?.checkTime
      // Example: refreshTime is 3h and now is 12:00, so the threshold is 09:00; a result from
      // 10:00 is reused, while one from 08:00 or an uncached package is checked again.
      checkTime != null && checkTime.time > updateTimeThreshold
    }
    val checkedSet = checkedPackages.toSet()

    // Cached entries are kept only for packages still in the input, so packages no longer present
    // fall out of the map.
    return checkPackages(toCheck) + cache.filterKeys { it in checkedSet }
  }

  private suspend fun checkPackages(packagesToCheck: Iterable<Package>): Map<Package, Checked> {
    // One timestamp is shared by every result in the batch, so the whole batch ages out together.
    val checkTime = Date()
    val repository = getRepository()
    val vulnerabilities = repository.getVulnerabilities(packagesToCheck)
    val vulnerable = vulnerabilities.associate { it.pkg to Vulnerable(it, checkTime) }

    // Vulnerable entries override the safe ones
    return packagesToCheck.associateWith { Safe(it, checkTime) } + vulnerable
  }

  /**
   * Runs detached in the service scope and never rethrows. An IllegalStateException is logged at
   * debug level; any other exception is logged as a warning.
   */
  fun reportFP(pkg: Package, vulnerability: Vulnerability) {
    launch {
      try {
        val repository = getRepository()
        repository.reportFalsePositive(pkg, vulnerability)
      }
      catch (e: IllegalStateException) {
        logger.debug("Failed to report false-positive", e)
      }
      catch (e: Exception) {
        logger.warn("Caught unexpected exception during reporting false-positive vulnerability data", e)
      }
    }
  }

  private fun obtainApplicationModeLiteral(): Int {
    val mode = try {
      val application = ApplicationManager.getApplication()
      when {
        // Branch order matters: headless or unit-test mode wins over every flag below, and EAP
        // with internal wins over EAP alone.
        application.isHeadlessEnvironment || application.isUnitTestMode -> ApplicationMode.IdeHeadlessService
        application.isCommandLine -> ApplicationMode.IdeCommandLine
        application.isEAP && application.isInternal -> ApplicationMode.Nightly
        application.isEAP -> ApplicationMode.EAP
        application.isInternal -> ApplicationMode.Internal
        else -> ApplicationMode.User
      }
    }
    catch (e: Exception) {
      logger.debug(e)
      ApplicationMode.ErrorGettingAppMode
    }
    // The enum ordinal is sent, so reordering ApplicationMode changes the reported value.
    return mode.ordinal
  }

  @VisibleForTesting
  suspend fun getRepository(): VulnerabilitiesRepository = getRepository(userId, deviceToken, applicationModeLiteral)

  /**
   * Shows the error message first in every case. It returns true only for AnalysisException, after
   * a 60-second wait; any other exception returns false.
   */
  internal suspend fun retryChecking(exception: Throwable): Boolean {
    showServerErrorMessage()
    return when (exception) {
      is AnalysisException -> {
        logger.warn("Server exception", exception)
        delay(60000L)
        true
      }
      else -> {
        logger.warn("Unexpected exception", exception)
        false
      }
    }
  }

  private suspend fun showServerErrorMessage() {
    // This is a compare-and-set loop: if another coroutine changed the flag between the read and
    // the set, it retries. The flag ends false when a notification was shown, and stays true when
    // tryShowErrorNotification returned false.
    while (true) {
      val prevValue = shouldNotifyOnError.value
      val nextValue = if (!prevValue) false
      else !PackageCheckerViewService.getInstance(project)
        .tryShowErrorNotification(PackageCheckerBundle.message("notification.dependency.checker.error.message.fail"))
      if (shouldNotifyOnError.compareAndSet(prevValue, nextValue)) {
        break
      }
    }
  }

  companion object {
    fun getInstance(project: Project): PackageChecker = project.service<PackageChecker>()
  }

  override fun dispose() {
    // Cancels the SupervisorJob, which stops the ticker, both flow collectors and any pending
    // reportFP calls.
    coroutineContext.cancel()
  }
}
