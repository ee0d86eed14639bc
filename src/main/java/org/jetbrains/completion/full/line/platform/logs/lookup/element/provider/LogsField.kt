/*
 * Typed field definitions that turn one value into both a statistics event pair and a named ML
 * feature, so callers record it once through with. Each concrete field picks the statistics field
 * kind and the MLFeatureValue conversion, while LogsFieldBase does the pairing.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventFields

sealed interface LogsField<T> {
    val fusField: EventField<T>

    infix fun with(value: T): LogsFeature

    open class LogsFieldBase<T>(
        override val fusField: EventField<T>,
        private val heavyField: String,
        private val toMLFeatureValue: (T) -> MLFeatureValue,
    ) : LogsField<T> {
        /**
         * Applies the same value to both sides: the statistics field's with builds the event pair,
         * and the conversion lambda builds the feature stored under heavyField.
         */
        override infix fun with(value: T): LogsFeature {
            return LogsFeature(fusField.with(value), heavyField to toMLFeatureValue(value))
        }
    }

    class IntField(
        fusName: String,
        heavyName: String,
    ) : LogsFieldBase<Int>(
        EventFields.Int(fusName),
        heavyName,
        { MLFeatureValue.numerical(it) },
    )

    class BooleanField(
        fusName: String,
        heavyName: String,
    ) : LogsFieldBase<Boolean>(
        EventFields.Boolean(fusName),
        heavyName,
        { MLFeatureValue.binary(it) },
    )

    class DoubleField(
        fusName: String,
        heavyName: String,
    ) : LogsFieldBase<Double>(
        EventFields.Double(fusName),
        heavyName,
        { MLFeatureValue.numerical(it) },
    )

    class EnumField<T : Enum<*>> @PublishedApi internal constructor(
        fusName: String,
        heavyName: String,
        klass: Class<T>,
    ) : LogsFieldBase<T>(
        EventFields.Enum(fusName, klass),
        heavyName,
        { MLFeatureValue.categorical(it) },
    ) {
        companion object {
            inline fun <reified T : Enum<*>> create(
                fusName: String,
                heavyName: String,
            ) = EnumField(fusName, heavyName, T::class.java)
        }
    }

    class ClassField(
        fusName: String,
        heavyName: String,
    ) : LogsFieldBase<Class<*>?>(
        EventFields.Class(fusName),
        heavyName,
        { MLFeatureValue.className(it!!) },
    )
}
