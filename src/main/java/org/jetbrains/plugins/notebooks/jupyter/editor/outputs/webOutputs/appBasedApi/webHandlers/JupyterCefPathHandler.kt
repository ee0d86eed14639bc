/*
 * Serves files to the embedded browser in output cells through the IDE's built-in web server.
 * Requests under the "jupyter" service name are answered first from the internal libraries of a
 * JupyterCefHttpHandler. If those lack the file, the web-socket listener named in the page's
 * referer resolves it. Requests under the project's own name are served from the project's base
 * directories instead. Either way, the bytes go back through a helper handler that only sends
 * data.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.webHandlers

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl
import com.intellij.util.queryParameters
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.EmptyHttpHeaders
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.QueryStringDecoder
import org.jetbrains.ide.HttpRequestHandler
import org.jetbrains.builtInWebServer.WebServerPathHandler
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.util.UUID

/**
 * This is implemented to handle and track all requests from the cef browser that is presented in the output cells.
 * This handler is best used when the files are requested in local directory.
 */
class JupyterCefPathHandler: WebServerPathHandler() {

  /**
   * Used only for its internal library lookup, not as a registered handler.
   */
  private val sourceHandler = JupyterCefHttpHandler()
  private val appName = "jupyter"

  /**
   * Exists only to reach sendData; its process always returns false, so it never claims a request
   * itself.
   */
  private val sender = object : HttpRequestHandler(){
    // Don't need to send anything
    override fun process(urlDecoder: QueryStringDecoder, request: FullHttpRequest, context: ChannelHandlerContext): Boolean = false
    public fun send(bytes: ByteArray, name: String, request: FullHttpRequest, channel: Channel): Boolean {
      val headers = EmptyHttpHeaders.INSTANCE
      return sendData(bytes, name, request, channel, headers)
    }
  }

  /**
   * Works back from the page that made the request. The Referer's url query parameter must be a ws
   * URL carrying a uuid, and that uuid must belong to a registered listener, which then maps the
   * path to a file. Any missing link, an undecodable UUID, or a path that is not an existing
   * regular file gives null.
   */
  private fun getLocalFileBytes(request: FullHttpRequest, filePath: String): ByteArray? {
    val refererUri = request.headers()[HttpHeaderNames.REFERER] ?: return null
    val websocketUrl = URI(refererUri).queryParameters["url"] ?: return null
    val uri = URI(websocketUrl)
    if (uri.scheme != "ws") return null
    val uuidParam = uri.queryParameters["uuid"] ?: return null
    val uuid = try {
      UUID.fromString(uuidParam)
    }
    catch (e: IllegalArgumentException) {
      Logger.getInstance(JupyterCefPathHandler::class.java).warn("Unable to decode UUID: $uuidParam", e)
      return null
    }
    val listener = JupyterCefWebSocketHandler.getListener(uuid) ?: return null
    val filePath = listener.resolveFilePath(filePath) ?: return null
    return if (Files.exists(filePath) && Files.isRegularFile(filePath)) Files.readAllBytes(filePath) else null
  }

  @Suppress("ReturnCount")
  override fun process(path: String, project: Project?, request: FullHttpRequest, context: ChannelHandlerContext, projectName: String,
              decodedRawPath: String, isCustomHost: Boolean): Boolean {
    val isServiceProject = projectName == appName
    val isOurProject = projectName == project?.name
    // If neither name matches, the request is left to other path handlers.
    if (!isServiceProject && !isOurProject) return false

    if (isServiceProject) {
      // internal libs
      val bytes = sourceHandler.processInternalLibs(path)
        ?: getLocalFileBytes(request, path)
        ?: return false
      return sender.send(bytes, path, request, context.channel())
    }

    for (virtualDirectory in BaseProjectDirectories.getBaseDirectories(project).filterIsInstance<VirtualDirectoryImpl>()) {
      val dir = virtualDirectory.canonicalPath ?: continue
      val baseDir = File(dir).normalize()
      val fileInProject = baseDir.resolve(path).normalize()
      // Keeps the request inside the base directory after normalizing. For example, base /p with
      // path ../etc/x resolves to /etc/x, which does not start with /p and is skipped.
      if (!fileInProject.startsWith(baseDir)) continue
      if (fileInProject.exists()) {
        val bytes = fileInProject.readBytes()
        return sender.send(bytes, path, request, context.channel())
      }
    }
    return false
  }

}
