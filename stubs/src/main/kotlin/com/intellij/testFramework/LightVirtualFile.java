// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A file held in memory: a text with a name. */
public class LightVirtualFile extends VirtualFile {
  private final String name;
  private final @Nullable FileType fileType;
  private CharSequence content;
  private long modificationStamp;
  private @Nullable VirtualFile originalFile;

  public LightVirtualFile(VirtualFile original, CharSequence content, long modificationStamp) {
    this(original.getName(), null, content, modificationStamp);
    this.originalFile = original;
  }

  public VirtualFile getOriginalFile() { return originalFile; }

  public void setOriginalFile(@Nullable VirtualFile originalFile) { this.originalFile = originalFile; }

  public LightVirtualFile(String name, @Nullable FileType fileType, CharSequence content) {
    this(name, fileType, content, System.currentTimeMillis());
  }

  public LightVirtualFile(String name, @Nullable FileType fileType, CharSequence content, long modificationStamp) {
    this.name = name;
    this.fileType = fileType;
    this.content = content;
    this.modificationStamp = modificationStamp;
  }

  public CharSequence getContent() { return content; }

  public void setContent(Object requestor, CharSequence content, boolean fireEvent) {
    this.content = content;
    modificationStamp++;
  }

  @Override public FileType getFileType() { return fileType != null ? fileType : super.getFileType(); }
  @Override public String getName() { return name; }
  /**
   * The file reports the local file system, unlike IntelliJ's LightVirtualFile, which belongs to
   * LightVirtualFileSystem.
   */
  @Override public VirtualFileSystem getFileSystem() { return LocalFileSystem.getInstance(); }
  @Override public String getPath() { return "/" + name; }
  @Override public boolean isWritable() { return true; }
  @Override public boolean isDirectory() { return false; }
  @Override public boolean isValid() { return true; }
  @Override public @Nullable VirtualFile getParent() { return null; }
  @Override public VirtualFile[] getChildren() { return new VirtualFile[0]; }
  @Override public byte[] contentsToByteArray() { return content.toString().getBytes(getCharset()); }
  @Override public long getTimeStamp() { return 0; }
  @Override public long getModificationStamp() { return modificationStamp; }
  @Override public long getLength() { return contentsToByteArray().length; }
  @Override public void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable) {}
  @Override public InputStream getInputStream() { return new ByteArrayInputStream(contentsToByteArray()); }

  @Override
  public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) {
    return new ByteArrayOutputStream() {
      @Override
      public void close() {
        setContent(requestor, toString(StandardCharsets.UTF_8), false);
      }
    };
  }
}
