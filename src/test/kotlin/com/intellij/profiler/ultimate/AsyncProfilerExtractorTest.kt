/*
 * Tests the extraction of the native async profiler agent: unpacking for the local platform, reuse
 * of the unpacked file, re-extraction once it is deleted, and loading a working instance. It also
 * tests the file-name helper for Windows, the jattach path override through a system property, and
 * the error for a library that is not bundled for a platform.
 */
package com.intellij.profiler.ultimate

import com.intellij.execution.ExecutionException
import com.intellij.execution.Platform
import com.intellij.profiler.ultimate.async.extractor.AgentPlatform
import com.intellij.profiler.ultimate.async.extractor.AsyncProfilerExtractor
import com.intellij.profiler.ultimate.async.extractor.AsyncProfilerLibrary
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class AsyncProfilerExtractorTest {
  @Test
  fun `the library for this platform is unpacked once into its cache and loads`() {
    // The returned path names a non-empty file inside a folder named after the local platform.
    val path = AsyncProfilerExtractor.getNativeAgentPath()
    val file = File(path)
    assertTrue(file.isFile && file.length() > 0)
    assertEquals("libasyncProfiler.so", file.name)
    assertEquals(AgentPlatform.local().getPlatformName(), file.parentFile.name)
    // A second call returns the same path.
    assertEquals(path, AsyncProfilerExtractor.getNativeAgentPath())
    assertTrue(AsyncProfilerExtractor.getAsyncProfilerInstance()!!.version.isNotBlank())

    // After the file is deleted, the next call unpacks again to a different path rather than
    // reusing the old one.
    file.delete()
    val again = AsyncProfilerExtractor.getNativeAgentPath()
    assertNotEquals(path, again)
    assertTrue(File(again).isFile)
  }

  @Test
  fun `names, overrides and platforms without the library`() {
    assertEquals("jattach.exe", AsyncProfilerExtractor.fileNameWithExtension(AsyncProfilerLibrary.JATTACH, Platform.WINDOWS))
    assertEquals("dbghelp.dll", AsyncProfilerExtractor.fileNameWithExtension(AsyncProfilerLibrary.DBGHELP, Platform.WINDOWS))

    // The property's value comes back unchanged as the jattach path; clearing it in finally keeps
    // it from leaking into other tests.
    System.setProperty("async.profiler.jattach.path", "/opt/jattach")
    try {
      assertEquals("/opt/jattach", AsyncProfilerExtractor.getJattachPath())
    }
    finally {
      System.clearProperty("async.profiler.jattach.path")
    }

    // Asking for a library the platform lacks throws ExecutionException with the library and
    // platform names in the message.
    val e = assertFailsWith<ExecutionException> { AsyncProfilerExtractor.getLibrary(AsyncProfilerLibrary.DBGHELP, AgentPlatform.LINUX_X64) }
    assertEquals("dbghelp is not bundled for Linux x86-64", e.message)
  }
}
