/*
 * Blocking HTTP helpers built on HttpRequests: one checks a URL's status code, the other reads the
 * whole body as a string.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils

import com.intellij.util.io.HttpRequests
import java.net.HttpURLConnection

object JupyterHttpClient {
    fun exists(url: String): Boolean {
        val responseCode = HttpRequests.request(url).connect {
            (it.connection as HttpURLConnection).responseCode
        }
        // Only 2xx codes count, so 404 or 500 return false.
        return responseCode in 200..<300
    }

    fun downloadFile(url: String): String {
        val response = HttpRequests.request(url).readString()
        return response
    }
}
