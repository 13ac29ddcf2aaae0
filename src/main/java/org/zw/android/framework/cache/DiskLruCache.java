/*
 * Forwards get, edit, remove, size and flush to one wrapped library cache, which is opened with
 * the four arguments kept here so that clearDiskFile can delete it and reopen an empty one in
 * place. get only confirms that an entry exists and returns a Snapshot holding just the key;
 * readers then open the committed files by name through getCleanFile. Writes go through Editor,
 * which must end in commit or abort.
 */
package org.zw.android.framework.cache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Disk LRU cache of this package. The served com.jakewharton.disklrucache.DiskLruCache keeps the
 * journal and the files; this adds what that final class lacks: clearDiskFile and
 * Snapshot.getCleanFile.
 */
public final class DiskLruCache
{
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Volatile so that threads calling get or edit see the cache that clearDiskFile reopened.
     */
    private volatile com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) throws IOException
    {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        // Opening reuses an existing journal in directory, so entries written in earlier runs stay
        // readable.
        cache = com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize);
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException
    {
        return new DiskLruCache(directory, appVersion, valueCount, maxSize);
    }

    /**
     * Null when the key has no readable entry. The served snapshot's streams are closed at once:
     * callers read the clean files.
     */
    public Snapshot get(String key) throws IOException
    {
        final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        if (snapshot == null)
        {
            return null;
        }
        // Closing releases the served snapshot's open streams; the entry's files stay on disk,
        // which is why getCleanFile can still reach them.
        snapshot.close();
        return new Snapshot(key);
    }

    /**
     * Null while another edit of the key is open.
     */
    public Editor edit(String key) throws IOException
    {
        final com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        // A null editor passes straight through, so callers must check for it before writing.
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException
    {
        return cache.remove(key);
    }

    public long size()
    {
        return cache.size();
    }

    public void flush() throws IOException
    {
        cache.flush();
    }

    /**
     * Deletes every entry and the journal, then opens an empty cache in the same directory.
     */
    public synchronized void clearDiskFile() throws IOException
    {
        // delete closes the wrapped cache and removes its files and journal; open then recreates
        // the directory.
        cache.delete();
        cache = com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize);
    }

    /**
     * Inner rather than static, because getCleanFile resolves against the enclosing cache's
     * directory.
     */
    public final class Snapshot
    {
        private final String key;

        private Snapshot(String key)
        {
            this.key = key;
        }

        /**
         * The committed file of value index, named key.index as the served cache writes it.
         */
        public File getCleanFile(int index)
        {
            // Example: key abc and index 0 give the file abc.0 in directory.
            return new File(directory, key + "." + index);
        }
    }

    /**
     * Static because it needs only the wrapped editor. An edit left without commit or abort keeps
     * the key locked, so later edit calls return null for that key.
     */
    public static final class Editor
    {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor)
        {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException
        {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException
        {
            editor.commit();
        }

        public void abort() throws IOException
        {
            editor.abort();
        }
    }
}
