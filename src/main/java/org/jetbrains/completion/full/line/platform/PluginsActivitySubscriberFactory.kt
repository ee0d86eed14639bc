package org.jetbrains.completion.full.line.platform

import com.intellij.ide.plugins.PluginEnableStateChangedListener
import com.intellij.ide.plugins.PluginInstaller
import com.intellij.ide.plugins.PluginStateListener
import com.intellij.openapi.application.ApplicationManager

/**
 * Makes a listener of plugin installs and uninstalls, and of plugins turned on or off, and subscribes it
 * (at the start of the plug-in).
 */
abstract class PluginsActivitySubscriberFactory<T> where T : PluginStateListener, T : PluginEnableStateChangedListener {
    abstract fun createSubscriber(): T

    /**
     * Each call makes and subscribes a new subscriber, so two calls notify twice.
     */
    fun subscribe() {
        // One object gets both the install events and the enable events.
        val subscriber = createSubscriber()
        PluginInstaller.addStateListener(subscriber)
        ApplicationManager.getApplication().messageBus.connect().subscribe(PluginEnableStateChangedListener.TOPIC, subscriber)
    }
}
