// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.project.Project

/** The application: services from plugin.xml, made on first use; work for the UI thread runs later, in order, on Swing's event thread. */
class Application(val plugin: PluginDescriptor) : com.intellij.openapi.components.ComponentManager {
  /** The scope of the application's coroutines; services that take a scope get it. */
  val coroutineScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Default)

  private val services = ServiceContainer(plugin.applicationServices, listOf(coroutineScope))

  private val extensionInstances = java.util.concurrent.ConcurrentHashMap<String, List<Any>>()

  override val messageBus = com.intellij.util.messages.MessageBus(children = { com.intellij.openapi.project.ProjectManager.getInstance().openProjects.map { it.messageBus } }) {
    plugin.applicationListeners[it].orEmpty()
  }

  fun invokeLater(runnable: Runnable) = java.awt.EventQueue.invokeLater(runnable)
  fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable)

  fun executeOnPooledThread(runnable: Runnable): java.util.concurrent.Future<*> =
    com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().submit(runnable)

  /**
   * The condition is ignored; the host drops the runnable once it holds.
   */
  fun invokeLater(runnable: Runnable, expired: com.intellij.openapi.util.Condition<*>) = invokeLater(runnable)

  /**
   * Runs on any thread without a lock; the host demands write access.
   */
  fun runWriteAction(action: Runnable) = action.run()

  /** Runs in place on the event thread; from another thread, waits until the event thread has run it. */
  fun invokeAndWait(runnable: Runnable) = if (isDispatchThread) runnable.run() else try {
    java.awt.EventQueue.invokeAndWait(runnable)
  }
  catch (e: java.lang.reflect.InvocationTargetException) {
    throw e.targetException
  }

  /** Nothing to assert. */
  fun assertIsNonDispatchThread() {}

  /**
   * Checks nothing, unlike the host, which fails without the lock.
   */
  fun assertWriteIntentLockAcquired() {}

  fun runReadAction(action: Runnable) = action.run()

  /** Reading is allowed on every thread of the start. */
  fun assertReadAccessAllowed() {}

  /** The start is a headless run from the command line: no UI, not a unit test, not an early-access or internal build. */
  val isHeadlessEnvironment: Boolean get() = true
  val isUnitTestMode: Boolean get() = false
  val isCommandLine: Boolean get() = true
  val isEAP: Boolean get() = false
  val isInternal: Boolean get() = false

  val isDispatchThread: Boolean get() = java.awt.EventQueue.isDispatchThread()

  /** Writing is allowed on every thread of the start. */
  val isWriteAccessAllowed: Boolean get() = true

  /** The extensions of an extension point, from the `implementation` (or `implementationClass`) attributes in plugin.xml. */
  @Suppress("UNCHECKED_CAST")
  fun <T> getExtensions(extensionPoint: String): List<T> = extensionInstances.computeIfAbsent(extensionPoint) {
    plugin.extensions[extensionPoint].orEmpty().mapNotNull { it["implementation"] ?: it["implementationClass"] }.mapNotNull { name ->
      val cls = Class.forName(name, true, plugin.classLoader)
      try {
        cls.kotlin.objectInstance ?: cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
      }
      catch (e: java.lang.reflect.InvocationTargetException) {
        // An extension whose constructor says it does not apply here is left out.
        if (e.targetException is com.intellij.openapi.extensions.ExtensionNotApplicableException) null else throw e
      }
    }
  } as List<T>

  fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)

  /** A container of services: interface name to implementation name, and constructor arguments to offer. */
  class ServiceContainer(private val classes: Map<String, String>, private val arguments: List<Any>) {
    private val instances = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    /** Made under one lock, so that a service may ask for other services while it is made. */
    fun <T> get(serviceClass: Class<T>): T {
      @Suppress("UNCHECKED_CAST")
      return instances[serviceClass] as T? ?: synchronized(this) { instances[serviceClass] ?: instances.getOrPut(serviceClass) {
        val impl = Class.forName(classes[serviceClass.name] ?: serviceClass.name, true, serviceClass.classLoader)
        val constructor = impl.declaredConstructors.first { c -> c.parameterTypes.all { p -> arguments.any(p::isInstance) } }
        constructor.isAccessible = true
        constructor.newInstance(*constructor.parameterTypes.map { p -> arguments.first(p::isInstance) }.toTypedArray())
      } } as T
    }
  }
}
