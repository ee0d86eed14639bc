package org.jetbrains.completion.full.line.local

import com.intellij.lang.Language
import com.intellij.openapi.util.registry.Registry

/**
 * The addresses of the models and the native servers, on the host that the registry names
 * (`full.line.local.models.host`, or `full.line.local.models.beta.host` for beta versions).
 */
class HostApi private constructor(private val beta: Boolean) {
    /**
     * Read on each use, so a registry change applies at once. A trailing slash is dropped so paths
     * don't get a double slash.
     */
    private val host: String
        get() = Registry.stringValue(if (beta) "full.line.local.models.beta.host" else "full.line.local.models.host").trimEnd('/')

    /** The folder of a language's models; each version is a subfolder with a `model.xml`. */
    fun model(language: Language): String = "$host/models/${language.id.lowercase()}"

    fun server(version: String, archive: String): String = "$host/servers/$version/$archive"

    companion object {
        /**
         * A new instance on each call; nothing is cached.
         */
        fun getInstance(beta: Boolean) = HostApi(beta)
    }
}
