// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.Component
import javax.swing.JComponent

/** The data that components offer to actions: a component's provider is kept on the component. */
object DataManager {
  private const val PROVIDER = "DataManager.dataProvider"

  @JvmStatic
  fun registerDataProvider(component: JComponent, provider: DataProvider) = component.putClientProperty(PROVIDER, provider)

  @JvmStatic
  fun removeDataProvider(component: JComponent) = component.putClientProperty(PROVIDER, null)

  @JvmStatic
  fun getDataProvider(component: JComponent): DataProvider? = component.getClientProperty(PROVIDER) as? DataProvider

  @JvmStatic
  fun getInstance(): DataManager = this

  /** The data of [component]: the first answer of the providers of it and its parents. */
  fun getDataContext(component: Component): DataContext = DataContext { dataId ->
    generateSequence(component) { it.parent }.filterIsInstance<JComponent>()
      .firstNotNullOfOrNull { getDataProvider(it)?.getData(dataId) }
  }
}
