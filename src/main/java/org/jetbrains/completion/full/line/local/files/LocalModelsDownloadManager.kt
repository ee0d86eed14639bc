/*
 * Downloads one local completion model into root/uid. It first picks a version from the language's
 * model settings, then fetches model.xml and deserializes it into a ModelSchema. Next it downloads
 * the binary, bpe, config and optional native server archive, unzips the archive and deletes the
 * zip. IOExceptions from the network are wrapped in ModelDownloadNetworkException, which logs a
 * failed-download statistics event and is rethrown. A complete run logs a success event and
 * returns the schema.
 */
package org.jetbrains.completion.full.line.local.files

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.JDOMUtil
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.download.DownloadableFileDescription
import com.intellij.util.download.DownloadableFileService
import com.intellij.util.io.HttpRequests
import com.intellij.util.io.delete
import com.intellij.util.io.ZipUtil
import com.intellij.util.xmlb.XmlSerializer
import java.io.File
import java.io.IOException
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.ModelsVersions.Companion.isBeta
import org.jetbrains.completion.full.line.local.HostApi
import org.jetbrains.completion.full.line.local.ModelDownloadNetworkException
import org.jetbrains.completion.full.line.local.ModelSchema
import org.jetbrains.completion.full.line.local.NativeServerExtractException
import org.jetbrains.completion.full.line.local.extractedName
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsService
import org.jetbrains.completion.full.line.platform.diagnostics.FullLineLogger
import org.jetbrains.completion.full.line.platform.diagnostics.FullLinePart

/**
 * Allows for downloading local models and extracting them to the filesystem.
 *
 *  - it downloads [ModelSchema] and then all files for a given [ModelSchema]
 *  - unpacks native server
 */
internal class LocalModelsDownloadManager(private val root: File) {
    /**
     * Blocking call, run it on a background thread.
     */
    @RequiresBackgroundThread
    fun download(localModelDescriptor: LocalModelDescriptor): ModelSchema {
        // The version is resolved before the try, so a missing-settings IllegalArgumentException
        // logs no failed event. Both statistics events need this version string.
        val version = selectModelVersion(localModelDescriptor)

        // Only ModelDownloadNetworkException is caught here. NativeServerExtractException and XML
        // parsing errors propagate without a failed event.
        return try {
            val schema = downloadModelSchema(localModelDescriptor, version)

            val downloadService =
                service<DownloadableFileService>()
            val filesToDownload = collectFilesToDownload(schema, downloadService, localModelDescriptor)
            LOG.info(filesToDownload.joinToString("\n", "Files to download:\n") {
                "${it.downloadUrl} --> ${it.presentableFileName}"
            })

            downloadFiles(
                downloadService,
                filesToDownload,
                localModelDescriptor,
                schema
            )

            LocalModelsDownloadManagerLogs.finishSuccessfully(localModelDescriptor, version)
            schema
        } catch (e: ModelDownloadNetworkException) {
            LocalModelsDownloadManagerLogs.finishFailed(localModelDescriptor, version)
            throw e
        }
    }

    /**
     * The elvis throws IllegalArgumentException when the language has no local model settings, or
     * when those settings have no versions.
     */
    private fun selectModelVersion(localModelDescriptor: LocalModelDescriptor): String =
        FullLineLanguageSupporter.localModelSettingsFor(localModelDescriptor.language)?.versions?.selectVersionValueOrThrow(
            localModelDescriptor
        ) ?: throw IllegalArgumentException("Base language does not have local model settings for $localModelDescriptor.")

    private fun downloadModelSchema(
        localModelDescriptor: LocalModelDescriptor,
        version: String
    ): ModelSchema {
        // Whether the beta host is used is decided from the version string itself. The schema is
        // then read from host/version/model.xml.
        val host = HostApi.getInstance(version.isBeta)
            .model(localModelDescriptor.language)
        val request = HttpRequests.request("$host/$version/model.xml")
        // Only connection and read failures are wrapped. Malformed XML fails later in
        // JDOMUtil.load with its own exception.
        val content = try {
            request.connect { it.reader.readText() }
        } catch (e: IOException) {
            throw ModelDownloadNetworkException(e)
        }
        val element = JDOMUtil.load(content)

        return XmlSerializer.deserialize(element, ModelSchema::class.java)
    }

    private fun collectFilesToDownload(
        model: ModelSchema,
        downloadableService: DownloadableFileService,
        localModelDescriptor: LocalModelDescriptor
    ): List<DownloadableFileDescription> {
        // Here the host depends on the schema's own isBeta flag, not on the requested version.
        // Each path serves as both URL suffix and local file name. For example, version 1.2 with
        // path model.bin gives URL host/1.2/model.bin and a local file named model.bin.
        val modelHost = HostApi.getInstance(model.isBeta)
            .model(localModelDescriptor.language)
        val forModelWeight = mutableListOf<DownloadableFileDescription>()

        listOf(model.binary, model.bpe, model.config)
            .map { it.path }
            .forEach {
                downloadableService.createFileDescription("$modelHost/${model.version}/$it", it)
                    .let(forModelWeight::add)
            }

        // The native server is optional. Its URL comes from its own version, beta flag and archive
        // name, and the archive name is also the local file name.
        model.native?.run {
            val host = HostApi.getInstance(isBeta)
                .server(version, archive)

            downloadableService.createFileDescription(host, archive).let(forModelWeight::add)
        }

        return forModelWeight
    }

    private fun downloadFiles(
        downloadableService: DownloadableFileService,
        filesToDownload: List<DownloadableFileDescription>,
        localModelDescriptor: LocalModelDescriptor,
        schema: ModelSchema
    ) {
        val downloader = downloadableService.createDownloader(
            filesToDownload,
            "${localModelDescriptor.language.getDisplayName()} model"
        )
        // Every file lands in root/uid. This is the same folder where LocalModelsCorruptedManager
        // places ready.flag.
        val modelFolder = root.resolve(schema.uid())
        try {
            downloader.download(modelFolder)
            LOG.info("${filesToDownload.size} files successfully download to ${modelFolder.absolutePath}")
        } catch (e: IOException) {
            throw ModelDownloadNetworkException(e)
        }

        // Extraction runs only after the download call returns without an IOException, so the
        // archive is on disk at modelFolder/archive.
        extractNativeServer(schema, modelFolder)

        LOG.info(modelFolder.walkTopDown().toList().filter { it.isFile }.joinToString("\n", "Result files:\n") { it.absolutePath })
    }

    private fun extractNativeServer(
        schema: ModelSchema,
        modelFolder: File
    ) {
        schema.native?.run {
            // This path matches the file name given to createFileDescription for the archive.
            val source = modelFolder.resolve(archive).toPath()
            val output = modelFolder.resolve(extractedName(this)).toPath()
            try {
                // A null filter extracts every entry, and true allows existing files in the output
                // folder to be overwritten.
                ZipUtil.extract(source, output, null, true)
                LOG.info("Archive with native server extracted to ${output.toAbsolutePath()}")
            } catch (e: IOException) {
                throw NativeServerExtractException(e)
            }
            // The zip is removed only after a successful extraction. If extraction throws, the
            // archive remains in the model folder.
            source.delete()
        }
    }
    companion object {
        private val LOG: FullLineLogger = DiagnosticsService.getInstance()
            .logger(FullLinePart.MODELS_MANAGER, logger<LocalModelsDownloadManager>())
    }
}
