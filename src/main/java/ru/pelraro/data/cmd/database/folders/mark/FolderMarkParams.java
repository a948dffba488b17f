/*
 * Holds a folder id and whether it is to be marked unread; ChangeFolderMarkSyncCommand sends both
 * as query parameters.
 */
package ru.pelraro.data.cmd.database.folders.mark;

/**
 * A folder marked read or unread.
 */
public class FolderMarkParams {

    private final long folderId;
    private final boolean unread;

    public FolderMarkParams(long folderId, boolean unread) {
        this.folderId = folderId;
        this.unread = unread;
    }

    public long getFolderId() {
        return folderId;
    }

    public boolean isUnread() {
        return unread;
    }
}
