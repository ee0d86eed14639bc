/*
 * Reports the outcome of local model downloads to the usage statistics group shared with
 * FullLineCodeCompletionLogs. It registers two vararg events, success and failure, with the same
 * three fields: language, local inference type and model version. finishSuccessfully and
 * finishFailed each log one event, built from a model descriptor and the chosen version.
 */
package org.jetbrains.completion.full.line.local.files

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import org.jetbrains.completion.full.line.FullLineCodeCompletionLogs
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor

object LocalModelsDownloadManagerLogs : CounterUsagesCollector() {
    private val LOCAL_INFERENCE_TYPE: EnumEventField<LocalInferenceType> =
        EventFields.Enum<LocalInferenceType>("local_inference_type")
    /**
     * Event IDs are formed by concatenation; for example, the success event becomes
     * "local.models.download.successfully".
     */
    private const val EVENT_ID_PREFIX = "local.models.download."

    const val SUCCESSFULLY_DOWNLOAD_ID = "${EVENT_ID_PREFIX}successfully"
    /**
     * Registration goes through the group returned by getGroup, so these events belong to
     * FullLineCodeCompletionLogs.GROUP.
     */
    private val SUCCESSFULLY_DOWNLOAD: VarargEventId = group.registerVarargEvent(
        SUCCESSFULLY_DOWNLOAD_ID,
        EventFields.Language,
        LOCAL_INFERENCE_TYPE,
        FullLineCodeCompletionLogs.MODEL_VERSION
    )

    const val FAILED_DOWNLOAD_ID = "${EVENT_ID_PREFIX}failed"
    private val FAILED_DOWNLOAD: VarargEventId = group.registerVarargEvent(
        FAILED_DOWNLOAD_ID,
        EventFields.Language,
        LOCAL_INFERENCE_TYPE,
        FullLineCodeCompletionLogs.MODEL_VERSION
    )


    override fun getGroup(): EventLogGroup = FullLineCodeCompletionLogs.GROUP

    fun finishSuccessfully(localModelDescriptor: LocalModelDescriptor, modelVersion: String) {
        report(SUCCESSFULLY_DOWNLOAD, localModelDescriptor, modelVersion)
    }

    fun finishFailed(localModelDescriptor: LocalModelDescriptor, modelVersion: String) {
        report(FAILED_DOWNLOAD, localModelDescriptor, modelVersion)
    }

    /**
     * Values are supplied for exactly the three fields both events were registered with. The
     * inference type comes from the descriptor, not from the schema.
     */
    private fun report(eventId: VarargEventId, localModelDescriptor: LocalModelDescriptor, modelVersion: String) {
        eventId.log(
            EventFields.Language.with(localModelDescriptor.language),
            LOCAL_INFERENCE_TYPE.with(localModelDescriptor.inferenceType),
            FullLineCodeCompletionLogs.MODEL_VERSION.with(modelVersion)
        )
    }

}
