/*
 * Asks the user for exit feedback when this plugin is uninstalled, or disabled in an EAP build.
 * Both paths log the cause and go through onOff, which builds a survey URL from the most used
 * language stored by the feedback component. Depending on a system property, onOff either shows an
 * in-IDE notification or opens that URL in a browser. The constructor is private, so instances
 * come only from the companion factory.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.ide.BrowserUtil
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginEnableStateChangedListener
import com.intellij.ide.plugins.PluginStateListener
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.util.getApplication
import org.jetbrains.completion.full.line.FullLineNotifications
import org.jetbrains.completion.full.line.feedback.FeedbackApi
import org.jetbrains.completion.full.line.feedback.FeedbackStateComponent

internal class DisableListener private constructor() : PluginStateListener, PluginEnableStateChangedListener {
  override fun install(descriptor: IdeaPluginDescriptor) {}

  override fun uninstall(descriptor: IdeaPluginDescriptor) {
    if (descriptor.pluginId.idString != "org.jetbrains.completion.full.line") return

    // Uninstalls that are part of an update are skipped; isUninstallNotUpdate tells them apart
    // from real uninstalls by inspecting the current call stack.
    if (!isUninstallNotUpdate()) return

    onOff("uninstalled")
  }

  override fun stateChanged(pluginDescriptors: Collection<IdeaPluginDescriptor>, enable: Boolean) {
    if (enable) return
    if (pluginDescriptors.none { it.pluginId.idString == "org.jetbrains.completion.full.line" }) return
    if (!getApplication().isEAP) return

    onOff("disabled")
  }

  private fun onOff(cause: String) {
    LOG.info("Full Line plugin is $cause")

    val mostPopularLanguage = FeedbackStateComponent.getInstance().mostPopularLanguage
    val url = FeedbackApi.exitSurvey(mostPopularLanguage)

    // A missing property gives false from toBoolean, so opening the browser is the default.
    if (System.getProperty("full.line.uninstall.in-ide.notification").toBoolean()) {
      FullLineNotifications.Feedback.showUninstallFeedbackRequest(mostPopularLanguage ?: "none")
    } else {
      BrowserUtil.browse(url)
    }
  }

  private fun isUninstallNotUpdate(): Boolean {
    // A real uninstall is recognised by an uninstallAndUpdateUi frame anywhere on the current
    // thread's stack.
    return Thread.currentThread().stackTrace.any { it.methodName == "uninstallAndUpdateUi" }
  }

  companion object : PluginsActivitySubscriberFactory<DisableListener>() {
    private val LOG = thisLogger()
    override fun createSubscriber() = DisableListener()
  }
}
