// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.utils

/** Which plug-in a class comes from, for usage statistics. */
data class PluginInfo(val id: String?)

/**
 * The id here is the class loader's text, not the plug-in id the platform reports.
 */
fun getPluginInfo(aClass: Class<*>): PluginInfo = PluginInfo(aClass.classLoader?.toString())
