package com.intellij.packageChecker.service

import com.intellij.ide.PowerSaveMode
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.RemoteConfig
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.jetbrains.security.VulnerabilitiesRepository
import java.util.UUID

internal val logger = Logger.getInstance(PackageChecker::class.java)

/** True while power save mode is off: the current state, then each change of it. */
internal fun getPowerSaveModeDisabledFlow(application: Application): Flow<Boolean> = callbackFlow {
  val connection = application.messageBus.connect()
  connection.subscribe(PowerSaveMode.TOPIC, PowerSaveMode.Listener { trySend(!PowerSaveMode.isEnabled()) })
  send(!PowerSaveMode.isEnabled())
  awaitClose { connection.disconnect() }
}

/** The client of the database whose address [RemoteConfig] gives. */
internal suspend fun getRepository(userId: String?, deviceToken: String, applicationModeLiteral: Int): VulnerabilitiesRepository =
  VulnerabilitiesRepository(RemoteConfig.getDbUrl().url, userId, deviceToken, applicationModeLiteral)

/** An anonymous user id, made once per application. */
@Service(Service.Level.APP)
internal class UidProvider {
  val uid: String? = UUID.randomUUID().toString()
}

/** Disposed with the project; the checker's coroutines end with it. */
@Service(Service.Level.PROJECT)
internal class PackageCheckerDisposable : Disposable {
  override fun dispose() = Unit

  companion object {
    fun getInstance(project: Project): PackageCheckerDisposable = project.service()
  }
}
