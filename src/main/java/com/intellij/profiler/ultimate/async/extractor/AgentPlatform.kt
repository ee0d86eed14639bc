package com.intellij.profiler.ultimate.async.extractor

import com.intellij.execution.Platform
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger

/**
 * Logs under the extractor's class name.
 */
internal val LOG = Logger.getInstance(AsyncProfilerExtractor::class.java)

/** An OS and CPU that the native libraries are built for. */
enum class AgentPlatform(private val platformName: String, private val readableName: String, internal val archNameInLib: String) {
  // The folder in the jar and the folder in the lib path can differ: ARM64 uses "linux-arm64" in
  // one and "linux-aarch64" in the other.
  LINUX_X64("linux-x64", "Linux x86-64", "linux-x64"),
  LINUX_ARM64("linux-arm64", "Linux ARM64", "linux-aarch64"),
  MACOS("macos", "macOS", "macos"),
  WINDOWS_X64("windows-x64", "Windows x86-64", "windows-x64");

  /** The folder of this platform's binaries in the jar. */
  fun getPlatformName(): String = platformName

  fun getReadableName(): String = readableName

  companion object {
    /** The platform this IDE runs on; an unknown one is taken for x86-64 of its OS. */
    @JvmStatic
    fun local(): AgentPlatform {
      // "Mac OS X" lowercases to "mac os x", which matches "mac".
      val os = System.getProperty("os.name").lowercase()
      val arm = System.getProperty("os.arch").lowercase() in setOf("aarch64", "arm64")
      // The CPU decides only on Linux; Windows is always x86-64, and macOS has a single entry.
      return when {
        os.startsWith("windows") -> WINDOWS_X64
        os.startsWith("mac") -> MACOS
        arm -> LINUX_ARM64
        else -> LINUX_X64
      }
    }

    /** The platform of a target: this one for none or the local OS, else x86-64 of the target's OS. */
    @JvmStatic
    fun from(platform: Platform?): AgentPlatform = when (platform) {
      // A target on this OS is taken as this machine, so its CPU is detected; other targets are
      // assumed x86-64.
      null, Platform.current() -> local()
      Platform.WINDOWS -> WINDOWS_X64
      Platform.UNIX -> LINUX_X64
    }
  }
}

/** The IDE's lib folder, where a distribution may hold the libraries unpacked. */
internal fun getLibPath(): String? = PathManager.getLibPath()

/**
 * The folder name for this platform in the lib path.
 */
internal fun getArchNameInLib(agentPlatform: AgentPlatform): String = agentPlatform.archNameInLib
