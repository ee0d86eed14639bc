package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.fasterxml.jackson.core.type.TypeReference
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.util.SystemInfo

import java.nio.file.Files
import java.nio.file.Paths

import kotlin.io.readBytes
import kotlin.Lazy

import org.jetbrains.plugins.notebooks.jackson

/**
 * Looked up both in the user's home directory and as a classpath resource.
 */
const val incrementSizeJsonFile: String = "increments.json"

/**
 * Font size increments for the current operating system, read once on first access.
 */
private val fontIncrementSettingsLazy: Lazy<JsonFontSettingsIncrement> = lazy {
  // Any system other than Windows or Mac falls back to the Linux increments.
  val os = when {
    SystemInfo.isWindows -> OS.Windows
    SystemInfo.isLinux -> OS.Linux
    SystemInfo.isMac -> OS.Mac
    else -> OS.Linux
  }
  // Throws if the file has no entry for this system.
  readIncrementFromFile()[os]!!
}

/**
 * If user stored his own increments in $HOME/[incrementSizeJsonFile], use increments from this file.
 */
fun readIncrementFromFile(): Map<OS, JsonFontSettingsIncrement> {
  val homeDirectory = System.getProperty("user.home")
  val userSettingsPath = Paths.get(homeDirectory).resolve(incrementSizeJsonFile)

  // A file in the home directory replaces the bundled resource completely; entries are not merged.
  val data = if (Files.exists(userSettingsPath)) {
    Files.readAllBytes(userSettingsPath)
  }
  else {
    // Throws if the bundled resource is missing.
    Record::class.java.classLoader.getResource(incrementSizeJsonFile)!!.readBytes()
  }

  return jackson.readValue(data, object : TypeReference<Map<OS, JsonFontSettingsIncrement>>() {})
}

/**
 * To get font increments use this field.
 */
val fontIncrementSettings: JsonFontSettingsIncrement
  get() = fontIncrementSettingsLazy.value

/**
 * Rounds half up: 13.5 becomes 14; without overridden fonts the default size is used.
 */
val UISettings.baseFontSize: Int
  get() = ((if (overrideLafFonts) fontSize2D.toDouble() else UISettings.defFontSize.toDouble()) + 0.5).toInt()
