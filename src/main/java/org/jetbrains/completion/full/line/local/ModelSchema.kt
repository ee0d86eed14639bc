package org.jetbrains.completion.full.line.local

import org.jetbrains.completion.full.line.language.supporters.ModelsVersions.Companion.isBeta

/**
 * A model as its `model.xml` describes it: the files of its weights, its tokenizer and its configuration, and the
 * archive of the native server that runs it, if any.
 */
class ModelSchema {
    var name: String = ""
    var version: String = ""
    var binary: FileSchema = FileSchema()
    var bpe: FileSchema = FileSchema()
    var config: FileSchema = FileSchema()
    /**
     * Null when the model brings no native server.
     */
    var native: NativeSchema? = null

    /**
     * Beta when version contains "beta". The native server's version is checked on its own.
     */
    val isBeta: Boolean get() = version.isBeta

    /** The folder name of this model. */
    fun uid(): String = "$name-$version"

    class FileSchema {
        var path: String = ""
    }

    class NativeSchema {
        /**
         * Also names the folder the archive is unpacked into.
         */
        var version: String = ""
        var archive: String = ""

        val isBeta: Boolean get() = version.isBeta
    }
}

/** The folder that the native server archive is unpacked into, beside the model files. */
fun extractedName(native: ModelSchema.NativeSchema): String = "native-server-${native.version}"
