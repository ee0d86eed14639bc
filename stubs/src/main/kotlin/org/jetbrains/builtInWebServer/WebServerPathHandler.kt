// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.builtInWebServer

import com.intellij.openapi.project.Project
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest

/** Serves the paths under `/<projectName>/` of the built-in web server (`webServerPathHandler` extensions). */
abstract class WebServerPathHandler {
  abstract fun process(path: String, project: Project?, request: FullHttpRequest, context: ChannelHandlerContext, projectName: String,
                       decodedRawPath: String, isCustomHost: Boolean): Boolean
}
