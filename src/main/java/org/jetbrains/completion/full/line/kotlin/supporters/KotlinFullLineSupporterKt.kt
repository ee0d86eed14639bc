/*
 * Enables Kotlin completion by default only when plugin info exists, the plugin is bundled and
 * this is a nightly build.
 */
@file:JvmName("KotlinFullLineSupporterKt")

package org.jetbrains.completion.full.line.kotlin.supporters

import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.NightlySupport

internal fun enabledNotInEap(): Boolean {
    val info = FullLinePluginInfo.get()
    return info != null && info.isBundled && NightlySupport.isNightly()
}
