package org.jetbrains.completion.full.line.local.files

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.extractedName
import org.jetbrains.completion.full.line.local.services.SignManager
import org.jetbrains.completion.full.line.services.fullLinePluginScope

/**
 * The local models on disk, under `<system>/full-line/models/<uid>/`: downloads them, checks the signature of
 * the native server they bring (each of its files has its `.sign` beside it), and marks them ready. A model whose
 * check fails is removed.
 */
@Service
class LocalModelsFilesService {
    /**
     * Resolved again from the IDE system path on each access.
     */
    val root: File get() = File(PathManager.getSystemPath(), "full-line/models")

    /**
     * A new manager over root on each access.
     */
    private val readyFlags get() = LocalModelsCorruptedManager(root)

    /** Downloads the model of the descriptor and marks it ready; returns its schema. Blocking. A check that cannot run (no key) refuses too. */
    fun refresh(descriptor: LocalModelDescriptor): ModelSchema {
        val schema = LocalModelsDownloadManager(root).download(descriptor)
        // The old ready flag goes before the check, so a model that fails it is never left marked
        // ready.
        readyFlags.deleteReadyFlag(schema.uid())
        try {
            // Only models with a native server are checked. A failed check deletes the model's
            // whole folder and rethrows.
            schema.native?.let { verifyServer(root.resolve(schema.uid()).resolve(extractedName(it))) }
        } catch (e: SignManager.VerifyException) {
            root.resolve(schema.uid()).deleteRecursively()
            throw e
        }
        // Written only after the check has passed.
        readyFlags.writeReadyFlag(schema)
        LOG.info("Model ${schema.uid()} is ready")
        return schema
    }

    /**
     * Runs on the IO dispatcher. Any exception is logged as a warning and not rethrown.
     */
    fun refreshAsyncFor(descriptor: LocalModelDescriptor): Job = fullLinePluginScope.launch(Dispatchers.IO) {
        try {
            refresh(descriptor)
        } catch (e: Exception) {
            LOG.warn("Model for $descriptor is not refreshed: $e")
        }
    }

    fun isReady(schema: ModelSchema): Boolean = readyFlags.hasReadyFlag(schema)

    private fun verifyServer(folder: File) {
        // Every file except .sign files needs one beside it: server.bin needs server.bin.sign, or
        // the check fails.
        folder.walkTopDown().filter { it.isFile && it.extension != "sign" }.forEach { file ->
            val sign = File(file.path + ".sign")
            if (!sign.isFile) throw SignManager.VerifyException(IllegalStateException("${file.name} has no signature"))
            // Runtime failures of verify become VerifyException, so refresh deletes the model for
            // them too.
            try {
                SignManager.getInstance().verify(file, sign)
            } catch (e: SignManager.VerifyException) {
                throw e
            } catch (e: RuntimeException) {
                throw SignManager.VerifyException(e)
            }
        }
    }

    companion object {
        private val LOG = logger<LocalModelsFilesService>()

        val instance: LocalModelsFilesService get() = service<LocalModelsFilesService>()
    }
}
