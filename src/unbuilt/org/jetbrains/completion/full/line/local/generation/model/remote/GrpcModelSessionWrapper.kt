package org.jetbrains.completion.full.line.local.generation.model.remote

import java.io.File

import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.model.HiddenStateCacheHitCallback
import org.jetbrains.completion.full.line.local.generation.model.ModelConfig
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.services.NativeServerManager
import org.jetbrains.completion.full.line.local.services.helpers.NativeServerConnection

/**
 * Runs the model through a native server: launch obtains a connection from NativeServerManager,
 * and shutdown and the log-distribution extensions use it, so launch must finish first.
 */
@Suppress("unused")
class GrpcModelSessionWrapper(
    configFile: File,
    private val modelPath: File,
    private val nativeServerFile: File,
    private val nativeServerSignFile: File,
    private val localModelDescriptor: LocalModelDescriptor,
    private val inferenceParameters: LocalInferenceParameters,
    val cacheHitCallback: HiddenStateCacheHitCallback?,
    private val diagnostic: NativeServerDiagnosticCallback,
) : ModelSessionWrapper {
    /**
     * Read once at construction; configFile is not kept as a property.
     */
    override val maxSeqLen: Int = ModelConfig.fromFile(configFile).maxSeqLen

    /**
     * Reading this before launch has assigned it throws UninitializedPropertyAccessException; it
     * is internal so the log-distribution extension functions can reach it.
     */
    internal lateinit var connection: NativeServerConnection

    override suspend fun launch() {
        // Each call replaces the stored connection, and the previous one is not shut down here.
        connection = NativeServerManager.getInstance().launch(
            nativeServerFile,
            nativeServerSignFile,
            modelPath,
            localModelDescriptor,
            inferenceParameters,
            diagnostic
        )
    }

    override fun shutdown() {
        // Called before launch, this throws because connection is still unassigned.
        NativeServerManager.getInstance().shutdownConnection(connection)
    }

    override fun createNewSession(config: FullLineGenerationConfig): ModelSessionWrapper.Session {
        // The wrapper itself is handed over along with the config.
        return CreateNewSession(this, config)
    }
}
