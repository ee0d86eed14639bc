/*
 * Validates a user-entered Jupyter server URL and turns it into connection settings, and guesses
 * whether a remote path is a notebook or a plain file. verifyJupyterUrl runs on the IO dispatcher.
 * It normalizes the text with sanitizeUrlForVerifying, picks an auth type for the resulting URI,
 * and then proves the connection by fetching the server's root node. URL, HTTP, I/O and runtime
 * failures are all rethrown as VerifyJupyterUrlError with a localized message.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote

import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.util.io.FileUtilRt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandlerFinder
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.getFileNode
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.isJupyterLanguage
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi
import java.io.IOException
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException

suspend fun verifyJupyterUrl(jupyterUrl: String?): ConfiguredServerJupyterModuleConnectionSettings = withContext(Dispatchers.IO) {
  try {
    val fixedUrl = sanitizeUrlForVerifying(jupyterUrl)

    // chooseAppropriate returning null means no auth handler accepted the URL, and this is
    // reported as the address not being a Jupyter server.
    val (authType, fixedUri) = JupyterAuthHandlerFinder.chooseAppropriate(fixedUrl)
                               ?: throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.not.jupyter"))

    val moduleConnectionSettings = ConfiguredServerJupyterModuleConnectionSettings(fixedUri, authType)

    val fileContentsApi = moduleConnectionSettings.fileContentsApi
    // Fetching the root node is the real connectivity check, and its result is discarded.
    fileContentsApi.getFileNode("/", false)

    return@withContext moduleConnectionSettings
  }
  catch (err: MalformedURLException) {
    throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.malformed"), err)
  }
  catch (err: JupyterRestClientErrorResponseException) {
    throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.wrong.response", err.code, err.message ?: ""), err)
  }
  catch (err: IOException) {
    throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.connection.error"), err)
  }
  catch (err: VerifyJupyterUrlError) {
    throw err
  }
  catch (err: RuntimeException) {
    // Only RuntimeExceptionWithAttachments is logged; other runtime errors are just wrapped.
    if (err is RuntimeExceptionWithAttachments) {
      logger<VerifyJupyterUrlError>().error("Got unexpected error while verified url $jupyterUrl", err)
    }
    throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.unexpected.error"), err)
  }
}

fun sanitizeUrlForVerifying(jupyterUrl: String?): URI {
  val fixedUrl = jupyterUrl?.trim()?.takeIf { it.isNotEmpty() }
                 ?: throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.empty"))
  val uri = fixedUrl.parseUrlForVerifying()
  when {
    uri.scheme !in listOf("http", "https") -> throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.malformed"))
    uri.host.isNullOrEmpty() -> throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.malformed"))
  }
  return uri
}

// Retries with an "http://" prefix when the input is not a valid URI on its own
private fun String.parseUrlForVerifying(): URI {
  return try {
    URI(this)
  }
  catch (err: MalformedURLException) {
    throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.malformed"), err)
  }
  catch (err: URISyntaxException) {
    when {
      this.contains("^https?://".toRegex()) -> throw VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.malformed"), err)
      else -> "http://$this".parseUrlForVerifying()
    }
  }
}

/**
 * Looks up the registered file type for the name's extension. Jupyter-language types give
 * NOTEBOOK, unknown extensions give null, and any other known type gives FILE; a path with no name
 * also gives null.
 */
fun JupyterRemotePath.suggestedKind(): SuggestedKind? {
  val name = name ?: return null

  val fileType = FileTypeManager.getInstance().getFileTypeByExtension(FileUtilRt.getExtension(name))

  return when {
    fileType.isJupyterLanguage -> SuggestedKind.NOTEBOOK
    fileType is UnknownFileType -> null
    else -> SuggestedKind.FILE
  }
}
