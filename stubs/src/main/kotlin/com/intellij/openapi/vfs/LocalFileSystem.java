// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import org.jetbrains.annotations.Nullable;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Files on the local disk. A file keeps its id; its modification stamp grows with each change, by a write through the
 * file system or one found on disk by {@link #refresh}. Both are announced on {@link VirtualFileManager#VFS_CHANGES}.
 */
public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private static final AtomicInteger ids = new AtomicInteger();
  private static final AtomicLong stamps = new AtomicLong();
  private final Map<Path, LocalFile> files = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() { return INSTANCE; }

  @Override
  public String getProtocol() { return "file"; }

  @Override
  public @Nullable VirtualFile findFileByPath(String path) {
    Path p = Path.of(path).toAbsolutePath().normalize();
    if (!Files.exists(p)) return null;
    return files.computeIfAbsent(p, LocalFile::new);
  }

  public @Nullable VirtualFile findFileByIoFile(File file) { return findFileByPath(file.getPath()); }

  public @Nullable VirtualFile findFileByNioFile(Path file) { return findFileByPath(file.toString()); }

  public @Nullable VirtualFile refreshAndFindFileByNioFile(Path file) { return refreshAndFindFileByPath(file.toString()); }

  @Override
  public @Nullable VirtualFile refreshAndFindFileByPath(String path) {
    refresh(false);
    return findFileByPath(path);
  }

  /** Looks for files changed on disk since they were last seen, and announces them. */
  @Override
  public void refresh(boolean asynchronous) {
    // Unlike the IDE's refresh, this one runs at once whatever asynchronous says. It looks only at
    // files already found through this file system, and it finds changed contents by their disk
    // time, never created or deleted files.
    for (LocalFile file : files.values()) {
      long modified = file.path.toFile().lastModified();
      if (!file.isDirectory() && modified != file.timeStamp) {
        long oldStamp = file.modificationStamp;
        file.timeStamp = modified;
        file.modificationStamp = stamps.incrementAndGet();
        fire(List.of(new VFileContentChangeEvent(null, file, oldStamp, file.modificationStamp, true)), false);
      }
    }
  }

  private static void fire(List<? extends VFileEvent> events, boolean before) {
    BulkFileListener publisher = ApplicationManager.getApplication().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES);
    if (before) publisher.before(events);
    else publisher.after(events);
  }

  /**
   * Listeners are ignored in this stub, unlike the IDE, where they are told of this file system's
   * changes; here changes reach only the VFS_CHANGES topic.
   */
  @Override
  public void addVirtualFileListener(VirtualFileListener listener) {}

  @Override
  public void removeVirtualFileListener(VirtualFileListener listener) {}

  @Override
  public boolean isReadOnly() { return false; }

  /**
   * This stub announces no delete event here, and createChildFile and createChildDirectory
   * announce no creation, unlike the IDE.
   */
  @Override
  protected void deleteFile(Object requestor, VirtualFile vFile) throws IOException {
    Files.delete(((LocalFile)vFile).path);
    files.remove(((LocalFile)vFile).path);
  }

  /**
   * Moving, renaming and copying throw in this stub, while the IDE's local file system performs
   * them.
   */
  @Override
  protected void moveFile(Object requestor, VirtualFile vFile, VirtualFile newParent) { throw new UnsupportedOperationException(); }

  @Override
  protected void renameFile(Object requestor, VirtualFile vFile, String newName) { throw new UnsupportedOperationException(); }

  @Override
  protected VirtualFile createChildFile(Object requestor, VirtualFile vDir, String fileName) throws IOException {
    Path path = ((LocalFile)vDir).path.resolve(fileName);
    Files.createFile(path);
    return findFileByPath(path.toString());
  }

  @Override
  protected VirtualFile createChildDirectory(Object requestor, VirtualFile vDir, String dirName) throws IOException {
    Path path = ((LocalFile)vDir).path.resolve(dirName);
    Files.createDirectory(path);
    return findFileByPath(path.toString());
  }

  @Override
  protected VirtualFile copyFile(Object requestor, VirtualFile virtualFile, VirtualFile newParent, String copyName) {
    throw new UnsupportedOperationException();
  }

  private final class LocalFile extends VirtualFile implements VirtualFileWithId {
    private final int id = ids.incrementAndGet();
    private final Path path;
    private volatile long timeStamp;
    private volatile long modificationStamp = stamps.incrementAndGet();

    LocalFile(Path path) {
      super(path);
      this.path = path;
      timeStamp = path.toFile().lastModified();
    }

    @Override public int getId() { return id; }
    @Override public VirtualFileSystem getFileSystem() { return LocalFileSystem.this; }
    @Override public long getTimeStamp() { return timeStamp; }
    @Override public long getModificationStamp() { return modificationStamp; }

    @Override
    public @Nullable VirtualFile getParent() {
      Path parent = path.getParent();
      return parent == null ? null : findFileByPath(parent.toString());
    }

    @Override
    public VirtualFile[] getChildren() {
      File[] list = path.toFile().listFiles();
      if (list == null) return new VirtualFile[0];
      return java.util.Arrays.stream(list).map(f -> findFileByIoFile(f)).toArray(VirtualFile[]::new);
    }

    @Override
    public void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable) {
      LocalFileSystem.this.refresh(asynchronous);
      if (postRunnable != null) postRunnable.run();
    }

    /** Writes the file when the stream is closed, between the before and after announcements. */
    @Override
    public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) {
      LocalFile file = this;
      return new ByteArrayOutputStream() {
        @Override
        public void close() throws IOException {
          long newStamp = newModificationStamp >= 0 ? newModificationStamp : stamps.incrementAndGet();
          List<VFileContentChangeEvent> events = List.of(new VFileContentChangeEvent(requestor, file, modificationStamp, newStamp));
          fire(events, true);
          Files.write(path, toByteArray());
          modificationStamp = newStamp;
          timeStamp = path.toFile().lastModified();
          fire(events, false);
        }
      };
    }
  }
}
