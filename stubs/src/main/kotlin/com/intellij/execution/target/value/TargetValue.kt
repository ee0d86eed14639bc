// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.value

/** A value known on the target once its environment is ready; here computed when asked. */
fun interface TargetValue<T> {
  fun resolve(): T

  companion object {
    @JvmStatic
    fun <T> fixed(value: T): TargetValue<T> = TargetValue { value }

    @JvmStatic
    fun <T, R> map(value: TargetValue<T>, mapper: (T) -> R): TargetValue<R> = TargetValue { mapper(value.resolve()) }

    @JvmStatic
    fun <T, R> composite(values: Collection<TargetValue<T>>, joiner: (Collection<T>) -> R): TargetValue<R> =
      TargetValue { joiner(values.map { it.resolve() }) }
  }
}
