/*
 * Keeps per-session lookup tables, with every method synchronized on the instance. These map local
 * file URLs to remote URLs and back, stream ids to per-remote-URL TraceVirtualFiles, file ids to
 * remote URLs, and code element ids to StaticCodeElements. The cache also records which remote
 * URLs have their instrumentation map loaded and which request ids were cancelled. Unknown keys
 * return null or false, and clear() empties every table.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.HashMap;
import com.intellij.util.containers.HashSet;

import java.util.Collection;
import java.util.Map;

public class TraceSessionCache {
  /**
   * This map is two-level, first by stream id and then by remote URL, so one URL can have a
   * separate TraceVirtualFile per stream.
   */
  private Map<String, Map<String, TraceVirtualFile>> myVirtualFileMap = new HashMap<>();
  private Map<String, VirtualFile> myRemoteFileMap = new HashMap<>();
  private Map<String, String> myLocalFileMap = new HashMap<>();
  private Map<String, String> myFileIdMap = new HashMap<>();
  private Map<String, StaticCodeElement> myInstrumentMap = new HashMap<>();
  private HashSet<String> myFilesWithLoadedInstrumentMap = new HashSet<>();
  private HashSet<String> myCancelledRequests = new HashSet<>();

  public synchronized String getRemoteUrlByLocalUrl(String url) {
    return this.myLocalFileMap.get(url);
  }

  public synchronized VirtualFile getLocalVirtualFileByRemoteUrl(String url) {
    return this.myRemoteFileMap.get(url);
  }

  /**
   * Records the mapping in both directions, keyed by the local file's URL and by the remote URL.
   */
  public synchronized void putRemoteUrlLocalVirtualFile(VirtualFile localVirtualFile, String remoteUrl) {
    this.myLocalFileMap.put(localVirtualFile.getUrl(), remoteUrl);
    this.myRemoteFileMap.put(remoteUrl, localVirtualFile);
    // a file cached afresh has new code element ids, so its instrumentation map is loaded again
    this.myFilesWithLoadedInstrumentMap.remove(remoteUrl);
  }

  /**
   * Returns null when either the stream id or the URL has no entry.
   */
  public synchronized TraceVirtualFile getTraceVirtualFileByUrlAndStreamId(String url, String streamId) {
    Map<String, TraceVirtualFile> virtualFileForStreamMap = this.myVirtualFileMap.get(streamId);
    if (virtualFileForStreamMap == null) {
      return null;
    } else {
      return virtualFileForStreamMap.get(url);
    }
  }

  /**
   * Creates the inner map for a stream the first time that stream is seen, and replaces any
   * earlier file stored for the same URL in that stream.
   */
  public synchronized void putTraceVirtualFileRemoteUrlAndStreamId(String remoteUrl, String streamId, TraceVirtualFile traceVirtualFile) {
    Map<String, TraceVirtualFile> urlMap = this.myVirtualFileMap.get(streamId);
    if (urlMap == null) {
      urlMap = new HashMap<>();
      this.myVirtualFileMap.put(streamId, urlMap);
    }

    urlMap.put(remoteUrl, traceVirtualFile);
  }

  /**
   * Returns a new array, which is empty for an unknown stream. Its order comes from a hash map and
   * is not defined.
   */
  public synchronized TraceVirtualFile[] getTraceVirtualFilesStreamId(String streamId) {
    Map<String, TraceVirtualFile> urlMap = this.myVirtualFileMap.get(streamId);
    return urlMap == null ? new TraceVirtualFile[0] : urlMap.values().toArray(new TraceVirtualFile[urlMap.size()]);
  }

  public synchronized void putRemoteUrlFileId(String fileId, String remoteUrl) {
    this.myFileIdMap.put(fileId, remoteUrl);
  }

  public synchronized String getRemoteUrlByFileId(String fileId) {
    return this.myFileIdMap.get(fileId);
  }

  public synchronized StaticCodeElement getCodeElementById(String id) {
    return this.myInstrumentMap.get(id);
  }

  public synchronized void putCodeElementId(String id, StaticCodeElement codeElement) {
    this.myInstrumentMap.put(id, codeElement);
  }

  /**
   * Returns a snapshot copy, so later additions or removals do not change the array already handed
   * out.
   */
  public synchronized String[] getFilesWithLoadedInstrumentationMap() {
    return this.myFilesWithLoadedInstrumentMap.toArray(new String[this.myFilesWithLoadedInstrumentMap.size()]);
  }

  public synchronized void addFilesWithLoadedInstrumentationMap(Collection<String> filesWithInstrumentation) {
    this.myFilesWithLoadedInstrumentMap.addAll(filesWithInstrumentation);
  }

  public synchronized void putCancelledRequestId(String requestId) {
    this.myCancelledRequests.add(requestId);
  }

  public synchronized boolean isRequestCancelled(String requestId) {
    return this.myCancelledRequests.contains(requestId);
  }

  /**
   * Replaces every table with a new empty one, after which all lookups return null or false and
   * the array getters return empty arrays.
   */
  public synchronized void clear() {
    this.myVirtualFileMap = new HashMap<>();
    this.myLocalFileMap = new HashMap<>();
    this.myRemoteFileMap = new HashMap<>();
    this.myFileIdMap = new HashMap<>();
    this.myInstrumentMap = new HashMap<>();
    this.myFilesWithLoadedInstrumentMap = new HashSet<>();
    this.myCancelledRequests = new HashSet<>();
  }
}
