package com.intellij.profiler.ultimate.async.extractor

/** The native files that profiling with async-profiler uses, and the platforms each is bundled for. */
enum class AsyncProfilerLibrary(val libraryName: String, internal val executable: Boolean, val availablePlatforms: Set<AgentPlatform>,
                                private val pathProperty: String?) {
  /**
   * The three Unix-like platforms share the first two files; the Windows files have no path
   * property, so they cannot be replaced.
   */
  ASYNC_PROFILER("libasyncProfiler", false, setOf(AgentPlatform.LINUX_X64, AgentPlatform.LINUX_ARM64, AgentPlatform.MACOS), "async.profiler.agent.path"),
  /**
   * The only file flagged executable.
   */
  JATTACH("jattach", true, setOf(AgentPlatform.LINUX_X64, AgentPlatform.LINUX_ARM64, AgentPlatform.MACOS), "async.profiler.jattach.path"),
  DBGHELP("dbghelp", false, setOf(AgentPlatform.WINDOWS_X64), null),
  SYMSRV("symsrv", false, setOf(AgentPlatform.WINDOWS_X64), null),
  JNI_SYMBOLS_RESOLVER("jniSymbolsResolver", false, setOf(AgentPlatform.WINDOWS_X64), null);

  /** The system property that names a file to use instead of the bundled one. */
  fun getPathProperty(): String? = pathProperty
}
