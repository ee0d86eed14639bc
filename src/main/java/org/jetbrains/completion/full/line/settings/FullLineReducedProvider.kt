/*
 * Creates the reduced full-line settings page, or no page when the plugin is globally disabled.
 * Construction errors are caught and logged as errors, so the provider then returns null instead
 * of propagating the exception.
 */
package org.jetbrains.completion.full.line.settings

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.ui.FullLineReducedConfigurable

class FullLineReducedProvider : ConfigurableProvider() {
    override fun createConfigurable(): Configurable? =
        if (FullLinePluginInfo.isGloballyDisabled()) {
            LOG.info("FullLineReducedProvider is hidden in Rider.")
            null
        } else {
            try {
                FullLineReducedConfigurable()
            } catch (e: Throwable) {
                // Do not crash IDE at any rate
                LOG.error("FullLineReducedConfigurable can't be created.", e)
                null
            }
        }

    companion object {
        val LOG = Logger.getInstance(FullLineReducedProvider::class.java)
    }
}
