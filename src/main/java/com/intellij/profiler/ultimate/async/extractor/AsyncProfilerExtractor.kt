/*
 * Resolves filesystem paths to the async-profiler native binaries and loads the profiler instance.
 * A path comes from the system property the library names, if that property is set. Otherwise one
 * extractor per library and platform is built once and cached in a concurrent map. That extractor
 * reads the file from the distribution's lib directory when it is there, and from a jar resource
 * under /binaries/<platform>/ when it is not. Platform support is checked while the extractor is
 * built, so an unsupported platform fails with ExecutionException.
 */
package com.intellij.profiler.ultimate.async.extractor

import com.intellij.execution.ExecutionException
import com.intellij.execution.Platform
import com.intellij.profiler.ultimate.async.ideaAsyncProfilerMessage
import one.profiler.AsyncProfiler
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

object AsyncProfilerExtractor {
  /**
   * The key is "<libraryName>-<platformName>", so threads asking for the same pair share one
   * extractor.
   */
  private val agentExtractors = ConcurrentHashMap<String, AbstractLazyCachingExtractor<*>>()

  fun getAsyncProfilerInstance(libPath: String? = null): AsyncProfiler? {
    val platform = AgentPlatform.local()
    // Libraries are bundled only for supported platforms
    if (libPath == null && platform !in AsyncProfilerLibrary.ASYNC_PROFILER.availablePlatforms) {
      return null
    }
    // Without libPath, the agent path goes through the cached extractor for the default platform
    // argument.
    return AsyncProfiler.getInstance(libPath ?: getNativeAgentPath())
  }

  fun getLibraryForLocal(library: AsyncProfilerLibrary) = getLibrary(library, AgentPlatform.local())

  /**
   * Returns path to library resource in IntelliJ IDEA distribution
   */
  internal fun getLibrary(library: AsyncProfilerLibrary, agentPlatform: AgentPlatform): LibraryInfo {
    // Because getExtractor calls this check, every extraction on an unsupported platform throws
    // here as well.
    if (agentPlatform !in library.availablePlatforms) {
      throw ExecutionException(ideaAsyncProfilerMessage("idea.platform.unsupported.for.library.error.message", library.libraryName, agentPlatform.getReadableName()))
    }
    return LibraryInfo(binaryRelativePathInJar(library, agentPlatform), AsyncProfiler::class.java)
  }

  fun fileNameWithExtension(library: AsyncProfilerLibrary, platform: Platform?) =
    fileNameWithExtension(library, AgentPlatform.from(platform))

  /** Libraries end in .so (.dll on Windows); executables have no extension (.exe on Windows). */
  fun fileNameWithExtension(library: AsyncProfilerLibrary, agentPlatform: AgentPlatform): String {
    val windows = agentPlatform == AgentPlatform.WINDOWS_X64
    // For example, JATTACH on WINDOWS_X64 gets ".exe", and a non-executable library on any other
    // platform gets ".so".
    val extension = if (library.executable) (if (windows) ".exe" else "") else (if (windows) ".dll" else ".so")
    return library.libraryName + extension
  }

  /**
   * These three helpers pass a null Platform, so the platform is whatever AgentPlatform.from(null)
   * yields.
   */
  fun getJattachPath() =
    getLibraryPath(AsyncProfilerLibrary.JATTACH, null)

  fun getLibDbghelpPath() =
    getLibraryPath(AsyncProfilerLibrary.DBGHELP, null)

  fun getLibJniSymbolsResolver() =
    getLibraryPath(AsyncProfilerLibrary.JNI_SYMBOLS_RESOLVER, null)

  fun getNativeAgentPath(platform: Platform? = null) =
    getLibraryPath(AsyncProfilerLibrary.ASYNC_PROFILER, platform)

  /**
   * Find the library in distribution of async-profiler
   */
  internal fun findFileInLib(library: AsyncProfilerLibrary, agentPlatform: AgentPlatform): File? {
    // The result is null when the lib path is unknown or the file is absent, and that null makes
    // createExtractor fall back to the jar.
    return getLibPath()?.let { libPath ->
      Path.of(libPath, "async-profiler", getArchNameInLib(agentPlatform), fileNameWithExtension(library, agentPlatform))
        .takeIf { Files.exists(it) }?.toFile()
    }
  }

  private fun binaryRelativePathInJar(library: AsyncProfilerLibrary, agentPlatform: AgentPlatform): String {
    val osPart = agentPlatform.getPlatformName()
    // The result is an absolute classpath path such as "/binaries/<platformName>/<name>.so".
    return "/binaries/$osPart/${fileNameWithExtension(library, agentPlatform)}"
  }

  private fun createExtractor(file: File?,
                              libraryInfo: LibraryInfo,
                              extraFile: File? = null,
                              extraLibraryInfo: LibraryInfo? = null,
                              postProcessor: ((File) -> Unit)? = null): AbstractLazyCachingExtractor<*> {
    return if (file != null) LazyCachingExtractorFromFile(file, extraFile, postProcessor)
    else LazyCachingExtractorFromJar(libraryInfo, extraLibraryInfo, postProcessor)
  }

  private fun getExtractor(library: AsyncProfilerLibrary, platform: AgentPlatform) =
    agentExtractors.computeIfAbsent("${library.libraryName}-${platform.getPlatformName()}") {
      val file = findFileInLib(library, platform)
      val libraryInfo = getLibrary(library, platform)

      when (library) {
        AsyncProfilerLibrary.ASYNC_PROFILER,
        AsyncProfilerLibrary.JNI_SYMBOLS_RESOLVER ->
          createExtractor(file, libraryInfo)

        AsyncProfilerLibrary.JATTACH ->
          createExtractor(file, libraryInfo, null, null) { it.setExecutable(true) }

        AsyncProfilerLibrary.DBGHELP ->
          createExtractor(file, libraryInfo,
                          findFileInLib(AsyncProfilerLibrary.SYMSRV, platform),
                          getLibrary(AsyncProfilerLibrary.SYMSRV, platform))

        // SYMSRV is reachable only as DBGHELP's extra file; asking for it directly throws
        // IllegalStateException.
        AsyncProfilerLibrary.SYMSRV -> error("No extractor for ${library.libraryName}")
      }
    }

  private fun getLibraryPath(library: AsyncProfilerLibrary, platform: Platform?): String {
    // A set property wins without any check that the file exists.
    return library.getPathProperty()?.let {
      System.getProperty(it)
    } ?: getExtractor(library, AgentPlatform.from(platform)).getFile().absolutePath
  }

  data class LibraryInfo(val pathInJar: String, val classFromJar: Class<*>)
}
