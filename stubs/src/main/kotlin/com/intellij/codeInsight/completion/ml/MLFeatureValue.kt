// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion.ml

/** A feature of a completion item for ranking. */
sealed class MLFeatureValue {
  abstract val value: Any

  class BinaryValue(override val value: Boolean) : MLFeatureValue()
  class FloatValue(override val value: Double) : MLFeatureValue()
  class CategoricalValue(override val value: String) : MLFeatureValue()
  class ClassNameValue(override val value: Class<*>) : MLFeatureValue()

  override fun toString() = value.toString()

  companion object {
    @JvmStatic fun binary(value: Boolean): MLFeatureValue = BinaryValue(value)
    @JvmStatic fun numerical(value: Int): MLFeatureValue = FloatValue(value.toDouble())
    @JvmStatic fun numerical(value: Double): MLFeatureValue = FloatValue(value)
    @JvmStatic fun <T : Enum<*>> categorical(value: T): MLFeatureValue = CategoricalValue(value.name)
    @JvmStatic fun className(value: Class<*>): MLFeatureValue = ClassNameValue(value)
  }
}
