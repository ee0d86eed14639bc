/*
 * Tests the workspace entity that lists the built-in Sass and SCSS files. ensureEntities adds it
 * once per project. haveEqualData compares the entities' files and ignores their entity source. An
 * entity held in a storage changes only inside modifyEntity. sample builds a new entity from
 * SassScssDependencyManager on every read.
 */
package org.jetbrains.plugins.scss.index

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.platform.backend.workspace.WorkspaceEntityLifecycleSupporter
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.plugins.scss.index.entities.SassScssDependenciesEntity
import org.jetbrains.plugins.scss.index.entities.modifyEntity
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SassEntityLifecycleSupporterTest {
  private val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
  /**
   * The application is set right after the project is made, as each test instance is constructed.
   */
  private val project = ProjectImpl(File("."), plugin).also { ApplicationManager.setApplication(Application(plugin)) }
  /**
   * A getter, so each use builds a separate entity; the !! fails the test if none is made.
   */
  private val sample get() = SassScssDependencyManager.getInstance().createSampleEntity(project)!!

  @Test
  fun `opening a project keeps the built-in files in its workspace model, once`() {
    // The first call adds exactly one entity.
    assertEquals(1, WorkspaceEntityLifecycleSupporter.ensureEntities(project).size)
    val entity = WorkspaceModel.getInstance(project).currentSnapshot.entities(SassScssDependenciesEntity::class.java).single()
    assertTrue(entity.globalFunctionsFile.url.startsWith("file:///") && entity.globalFunctionsFile.url.endsWith("/builtins/globals.scss"))
    // There is one file per entry of BUILT_IN_MODULES, in the same order, each named after its
    // module with .scss.
    assertEquals(SassScssDependencyManager.BUILT_IN_MODULES.map { "$it.scss" }, entity.builtInModuleFiles.map { it.url.substringAfterLast('/') })
    // A second call finds the entity present and adds nothing.
    assertEquals(emptyList(), WorkspaceEntityLifecycleSupporter.ensureEntities(project))
  }

  @Test
  fun `entities with the same files have equal data whatever their source`() {
    val other = object : EntitySource {}
    val supporter = SassEntityLifecycleSupporter()
    // Two sample entities with the same files but another source still have equal data.
    assertTrue(supporter.haveEqualData(sample, SassScssDependenciesEntity(sample.globalFunctionsFile, sample.builtInModuleFiles, other)))
    assertFalse(supporter.haveEqualData(sample, SassScssDependenciesEntity(sample.globalFunctionsFile, emptyList(), other)))
  }

  @Test
  fun `an entity in a storage changes only inside modifyEntity`() {
    val storage = MutableEntityStorage.create()
    val added = storage.addEntity(sample)
    // Assigning outside modifyEntity throws, even through the Builder type.
    assertFailsWith<IllegalStateException> { (added as SassScssDependenciesEntity.Builder).builtInModuleFiles = mutableListOf() }
    val modified = storage.modifyEntity(added) { builtInModuleFiles.removeAt(0) }
    // The sample has seven built-in module files, so removing the first leaves six.
    assertEquals(6, modified.builtInModuleFiles.size)
    // The entity read back from the storage shows the same change, so modifyEntity wrote it into
    // the storage.
    assertEquals(6, storage.entities(SassScssDependenciesEntity::class.java).single().builtInModuleFiles.size)
  }
}
