// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A file of some file system. Made from a path, it is that file or folder on the local disk; the other file systems
 * (and the local one, with ids and stamps) subclass it.
 */
public class VirtualFile extends UserDataHolderBase {
  private final @Nullable Path nioPath;
  private String detectedLineSeparator;

  public VirtualFile(Path path) {
    nioPath = path;
  }

  protected VirtualFile() {
    nioPath = null;
  }

  public Path getToNioPath() { return nioPath; }

  public Path toNioPath() { return nioPath; }

  public String getName() {
    return nioPath.getFileName() == null ? nioPath.toString() : nioPath.getFileName().toString();
  }

  public VirtualFileSystem getFileSystem() { return LocalFileSystem.getInstance(); }

  public String getPath() { return nioPath.toString(); }

  public String getCanonicalPath() { return getPath(); }

  public String getUrl() { return getFileSystem().getProtocol() + "://" + getPath(); }

  public @Nullable String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public boolean isWritable() { return Files.isWritable(nioPath); }

  /**
   * Does nothing in this stub, unlike the IDE, which changes the file's write permission on disk.
   */
  public void setWritable(boolean writable) throws IOException {}

  public boolean isDirectory() { return Files.isDirectory(nioPath); }

  public boolean isValid() { return Files.exists(nioPath); }

  public boolean exists() { return isValid(); }

  public VirtualFile getParent() {
    Path parent = nioPath.getParent();
    return parent == null ? null : new VirtualFile(parent);
  }

  public VirtualFile[] getChildren() {
    if (!isDirectory()) return new VirtualFile[0];
    try (Stream<Path> list = Files.list(nioPath)) {
      return list.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public @Nullable VirtualFile findChild(String name) {
    Path child = nioPath.resolve(name);
    return Files.exists(child) ? new VirtualFile(child) : null;
  }

  public @Nullable VirtualFile findFileByRelativePath(String relativePath) { return findChild(relativePath); }

  public FileType getFileType() { return FileTypeRegistry.getInstance().getFileTypeByFileName(getName()); }

  /** Writes the file when the stream is closed. */
  public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
    return new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        Files.write(nioPath, toByteArray());
      }
    };
  }

  public void rename(Object requestor, String newName) throws IOException { getFileSystem().renameFile(requestor, this, newName); }

  public void delete(Object requestor) throws IOException { getFileSystem().deleteFile(requestor, this); }

  public VirtualFile createChildData(Object requestor, String name) throws IOException { return getFileSystem().createChildFile(requestor, this, name); }

  public VirtualFile createChildDirectory(Object requestor, String name) throws IOException { return getFileSystem().createChildDirectory(requestor, this, name); }

  public final OutputStream getOutputStream(Object requestor) throws IOException {
    return getOutputStream(requestor, -1, -1);
  }

  public void setBinaryContent(byte[] content) throws IOException {
    try (OutputStream stream = getOutputStream(this)) {
      stream.write(content);
    }
  }

  public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(nioPath); }

  public long getTimeStamp() { return nioPath.toFile().lastModified(); }

  /**
   * The stub reuses the disk time, while in the IDE the modification stamp is a counter kept apart
   * from the timestamp.
   */
  public long getModificationStamp() { return getTimeStamp(); }

  public long getLength() { return nioPath.toFile().length(); }

  public void refresh(boolean asynchronous, boolean recursive) { refresh(asynchronous, recursive, null); }

  /**
   * This stub only runs postRunnable, at once and without looking at the disk, while the IDE first
   * looks for changes on disk.
   */
  public void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable) {
    if (postRunnable != null) postRunnable.run();
  }

  public InputStream getInputStream() throws IOException { return new ByteArrayInputStream(contentsToByteArray()); }

  /**
   * Always UTF-8 in this stub, while the IDE gives the file's detected or configured charset.
   */
  public Charset getCharset() { return StandardCharsets.UTF_8; }

  public @Nullable String getDetectedLineSeparator() { return detectedLineSeparator; }

  public void setDetectedLineSeparator(@Nullable String separator) { detectedLineSeparator = separator; }

  public boolean isInLocalFileSystem() { return nioPath != null; }

  @Override
  public boolean equals(Object other) {
    if (nioPath == null) return this == other;
    return other instanceof VirtualFile file && nioPath.equals(file.nioPath);
  }

  @Override
  public int hashCode() { return nioPath == null ? System.identityHashCode(this) : nioPath.hashCode(); }

  @Override
  public String toString() { return getUrl(); }
}
