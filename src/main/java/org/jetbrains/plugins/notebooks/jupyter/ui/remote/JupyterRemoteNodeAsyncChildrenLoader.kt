/*
 * Loads the children of remote Jupyter directory nodes for the project view in the background,
 * caches them per remote path and repaints the tree when they arrive. getChildren answers from the
 * cache and merges in children already present in the remote VFS. If nothing is cached, it returns
 * a loading placeholder and starts promiseChildren. promiseChildren runs on a background Invoker
 * kept per authority, fetches the listing through the contents API and stores it. The worker map,
 * cached listings, failed paths and loading paths are all read and changed inside criticalSection
 * blocks, which settings changes, remote VFS events and local root changes also use to drop or
 * refill that state.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.ProjectView
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileVisitor
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.Function
import com.intellij.util.concurrency.Invoker
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly
import org.jetbrains.concurrency.CancellablePromise
import org.jetbrains.plugins.notebooks.LockCriticalSection
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterRemoteServersSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.ContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.LeafContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.getFileNode
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemoteLocalRootManager
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterVFileEvent
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi

@Service(Service.Level.PROJECT)
class JupyterRemoteNodeAsyncChildrenLoader(val project: Project, private val coroutineScope: CoroutineScope) : Disposable {
  /**
   * Holds workersByAuthority, loadedChildrenCache, nodesFailedToLoad and currentlyLoadingNodes;
   * every access in this class goes through a block passed to this section.
   */
  private val criticalSection: LockCriticalSection<JupyterRemoteNodeAsyncChildrenLoaderCriticalSectionClosure> =
    LockCriticalSection(JupyterRemoteNodeAsyncChildrenLoaderCriticalSectionClosure())

  /**
   * Works by set difference of authority keys: with old {a, b} and new {b, c}, a loses its worker
   * and its cached paths, c gets a fresh worker, and b keeps its existing worker untouched.
   */
  private val connectionParameterSettingsListener = JupyterRemoteServersSettingsListener { oldSettings, newSettings ->
    val deletedAuthorities = oldSettings.keys - newSettings.keys

    for (authority in deletedAuthorities) {
      criticalSection {
        workersByAuthority.remove(authority)
      }
      // If the authority does not parse as a path, only its worker is dropped and no cache entries
      // are invalidated.
      JupyterRemotePath.parse(authority)?.let { path -> invalidatePath(path) }
    }

    val createdAuthorities = newSettings.keys - oldSettings.keys
    for (authority in createdAuthorities) {
      criticalSection {
        workersByAuthority[authority] = createWorker()
      }
    }
  }

  private val remoteVfsListener: JupyterVFileEvent.Listener = JupyterVFileEvent.Listener { event ->
    when (event) {
      is JupyterVFileEvent.CreatedOnServer -> {
        // A created entry changes its parent's listing, so the parent is reloaded; a path without
        // a parent is ignored.
        val parent = event.path.parent ?: return@Listener
        promiseChildren(parent)
      }
      is JupyterVFileEvent.DeletedOnServer -> remoteFileDeleted(event.path)
      is JupyterVFileEvent.DirectoryContentChanged -> promiseChildren(event.path)
      is JupyterVFileEvent.AuthorityCreated -> Unit
    }
  }

  /**
   * Listeners are subscribed before the known authorities get workers.
   */
  init {
    initListeners()
    initKnownAuthorities()
  }

  private fun initListeners() {
    // Connecting with coroutineScope ties both subscriptions to the lifetime of that scope.
    ApplicationManager.getApplication().messageBus.connect(coroutineScope).apply {
      subscribe(JupyterConnectionParametersSettings.REMOTE_SERVERS_TOPIC, connectionParameterSettingsListener)
      subscribe(JupyterVFileEvent.TOPIC, remoteVfsListener)
    }

    // After a local root change every cached listing and failure mark is dropped, so the next
    // getChildren refetches; workers are kept.
    JupyterRemoteLocalRootManager.onLocalRootChange {
      criticalSection {
        loadedChildrenCache.clear()
        nodesFailedToLoad.clear()
      }
    }
  }

  private fun initKnownAuthorities() {
    val knownAuthorities = JupyterConnectionParametersSettings.getInstance(project).getKnownAuthorities()

    criticalSection {
      for (authority in knownAuthorities) {
        workersByAuthority[authority] = createWorker()
      }
    }
  }

  /**
   * The Invoker gets this service as its parent disposable.
   */
  private fun createWorker(): Invoker = Invoker.forBackgroundThreadWithoutReadAction(this)

  /**
   * Creates a worker on demand for an authority not seen in settings, so requests for any
   * authority still run; all paths of one authority share that worker.
   */
  private fun <T> computeOnAssociatedThread(remotePath: JupyterRemotePath, block: () -> T): CancellablePromise<T> = criticalSection {
    if (!workersByAuthority.containsKey(remotePath.authority)) {
      workersByAuthority[remotePath.authority] = createWorker()
    }

    workersByAuthority.getValue(remotePath.authority).compute { block() }
  }

  @ApiStatus.Internal
  internal fun getCachedChildren(remotePath: JupyterRemotePath): Collection<ContentsApiModel>? = criticalSection {
    loadedChildrenCache[remotePath]
  }

  @TestOnly
  fun isInCache(remotePath: JupyterRemotePath): Boolean = criticalSection {
    loadedChildrenCache.containsKey(remotePath)
  }

  /**
   * Has three outcomes: a path marked as failed yields a single error node; a cached path yields
   * nodes built from the cache plus local VFS children; an uncached path starts a load and yields
   * a loading node until the tree is refreshed.
   */
  fun getChildren(node: JupyterRemoteNode): MutableList<AbstractTreeNode<*>> = criticalSection {
    if (!nodesFailedToLoad.contains(node.remotePath)) {
      val cachedNodes = loadedChildrenCache[node.remotePath]

      if (cachedNodes != null) {
        val cachedResult: MutableSet<JupyterRemoteNode> = cachedNodes.mapTo(mutableSetOf()) { child: ContentsApiModel ->
          when (child) {
            is LeafContentsApiModel -> JupyterRemoteFileNode(node.project, node.remotePath.resolve(child.name), node.settings)
            is DirectoryModel -> JupyterRemoteCompositeNode(node.project, node.remotePath.resolve(child.name), node.settings)
          }
        }

        /*
        Merge up-to-date nodes from local VFS with cached
         */
        val localVfsFile = JupyterRemoteFileSystem.getInstance().findFileByPath(node.remotePath)
        // Local VFS children are merged only when getAllLoadedChildrenAreEmptyDirectories does not
        // report true for this directory.
        if (localVfsFile != null && localVfsFile.isDirectory && !localVfsFile.getAllLoadedChildrenAreEmptyDirectories()) {
          for (child in localVfsFile.children) {
            val newNode = if (child.isDirectory) JupyterRemoteCompositeNode(node.project, node.remotePath.resolve(child.name), node.settings)
            else JupyterRemoteFileNode(node.project, node.remotePath.resolve(child.name), node.settings)
            // Adding to a set means a node equal to one built from the cache is not listed twice.
            cachedResult.add(newNode)
          }
        }

        cachedResult.toMutableList()
      }
      else {
        promiseChildren(node.remotePath)
        mutableListOf(JupyterRemoteLoadingNode.fromNode(node))
      }
    }
    else {
      mutableListOf(JupyterRemoteErrorNode(node.project, JupyterRemoteBundle.message("Jupyter.remote.failed.to.load.remote"), node.settings))
    }
  }

  private fun VirtualFile.getAllLoadedChildrenAreEmptyDirectories(): Boolean {
    // Starts as true and may be overwritten by the visitor; only an exact true counts, so null or
    // false gives false.
    val result = AtomicReference<Boolean?>(true)
    VfsUtilCore.visitChildrenRecursively(this, JupyterRemoteNodeAsyncChildrenLoaderAllLoadedChildrenAreEmptyDirectoriesVisitorClosure(result, *emptyArray<VirtualFileVisitor.Option>()))
    return result.get() == true
  }

  fun invalidatePath(remotePath: JupyterRemotePath) {
    criticalSection {
      // Matches the path itself and every descendant; filter builds a separate list first, so
      // removing from the map does not disturb iteration over its keys.
      loadedChildrenCache.keys.filter { actualPath -> remotePath.isParentForOrEqual(actualPath) }.forEach {
        loadedChildrenCache.remove(it)
        nodesFailedToLoad.remove(it)
      }
    }

    // The tree refresh runs outside the critical section.
    updateProjectViewTreeFrom(remotePath.fullPathParts)
  }

  /**
   * Only the parent's cached listing is dropped, so the next getChildren for the parent refetches
   * it; here the tree refresh runs inside the section.
   */
  private fun remoteFileDeleted(remotePath: JupyterRemotePath) {
    criticalSection {
      remotePath.parent?.let {
        loadedChildrenCache.remove(it)
        updateProjectViewTreeFrom(it.fullPathParts)
      }
    }
  }

  /**
   * Marks the path as loading, fetches the directory, then stores the listing and refreshes the
   * tree; on failure it marks the path failed and yields an empty list.
   */
  private fun promiseChildren(remotePath: JupyterRemotePath): CancellablePromise<List<ContentsApiModel>> = computeOnAssociatedThread(remotePath) {
    val dirContents: MutableList<ContentsApiModel>
    try {
      criticalSection {
        currentlyLoadingNodes.add(remotePath)
      }
      val api = remotePath.fileContentsApi
      // A missing API or a non-directory result gives an empty list, which is cached like an empty
      // directory.
      dirContents = (api?.getFileNode(remotePath.jupyterPath, true) as? DirectoryModel)?.content?.toMutableList() ?: mutableListOf()
    }
    catch (err: Exception) {
      // Control-flow exceptions are rethrown so they are not recorded as a load failure.
      if (err is ControlFlowException) throw err
      LOG.info("Failed to load project view nodes for '$remotePath': ", err)
      criticalSection {
        nodesFailedToLoad.add(remotePath)
      }
      return@computeOnAssociatedThread mutableListOf()
    }

    coroutineScope.launch(Dispatchers.IO, block = JupyterRemoteNodeAsyncChildrenLoaderPromiseChildrenClosure1x1(remotePath))

    // The cache update and the loading mark removal happen in one section, so other threads see
    // both together.
    criticalSection {
      updateCacheForPath(remotePath, dirContents)
      currentlyLoadingNodes.remove(remotePath)
    }
    updateProjectViewTreeFrom(remotePath.fullPathParts)
    dirContents
  }

  /**
   * When no listing is cached, keys matched by the closure are removed and the new collection is
   * stored. Otherwise the old collection is changed in place, so its identity is kept: old [a, b]
   * and new [b, c] first become [a, b, c], then [b, c].
   */
  private fun updateCacheForPath(remotePath: JupyterRemotePath, newContents: MutableCollection<ContentsApiModel>) {
    criticalSection {
      val oldContents = loadedChildrenCache[remotePath]

      if (oldContents == null) {
        loadedChildrenCache.keys.removeIf(JupyterRemoteNodeAsyncChildrenLoaderUpdateCacheForPathClosure1x1(remotePath))
        loadedChildrenCache[remotePath] = newContents
      }
      else {
        // Both filters take a snapshot before oldContents is changed, so adding and removing do
        // not disturb the loops.
        for (elem in newContents.filter { !oldContents.contains(it) }) {
          oldContents.add(elem)
        }

        for (elem in oldContents.filter { !newContents.contains(it) }) {
          oldContents.remove(elem)
        }
      }
    }
  }

  private fun updateProjectViewTreeFrom(fullPathParts: List<String>) {
    // The "ProjectPane" of this loader's project is refreshed; without such a pane nothing is
    // repainted.
    val projectPane = ProjectView.getInstance(project).getProjectViewPaneById("ProjectPane") ?: return

    // Assumes the pane's tree model is an AsyncTreeModel; accept walks it with a visitor built
    // from the path parts and runs the closure with the pane once the walk succeeds.
    val model = projectPane.tree.model as AsyncTreeModel
    val onDone = model.accept(fullPathParts.createVisitor())
    onDone.onSuccess(JupyterRemoteNodeAsyncChildrenLoaderUpdateProjectViewTreeFromClosure1x1x1(projectPane))
  }

  private fun List<String>.createVisitor(): TreeVisitor {
    // Wraps the path parts and the node converter in the visitor passed to AsyncTreeModel.accept.
    val converter = JupyterRemoteNodeAsyncChildrenLoaderCreateVisitorConverterClosure
    return JupyterRemoteNodeAsyncChildrenLoaderCreateVisitorClosure(this, Function(converter))
  }

  override fun dispose() {
  }

  companion object {
    private val LOG = Logger.getInstance(JupyterRemoteNodeAsyncChildrenLoader::class.java)

    @JvmStatic
    fun getInstance(project: Project): JupyterRemoteNodeAsyncChildrenLoader {
      val clazz = JupyterRemoteNodeAsyncChildrenLoader::class.java
      // error throws IllegalStateException when the project has no such service.
      return project.getService(clazz) ?: error("Cannot find service ${clazz.name} in $project (classloader=${clazz.classLoader})")
    }
  }
}
