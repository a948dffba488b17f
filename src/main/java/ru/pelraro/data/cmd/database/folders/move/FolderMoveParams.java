/*
 * Holds a folder id and the id of its new parent; ChangeFolderMoveSyncCommand sends both as query
 * parameters.
 */
package ru.pelraro.data.cmd.database.folders.move;

/**
 * A folder moved under another one.
 */
public class FolderMoveParams {

    private final long folderId;
    private final long parentId;

    public FolderMoveParams(long folderId, long parentId) {
        this.folderId = folderId;
        this.parentId = parentId;
    }

    public long getFolderId() {
        return folderId;
    }

    public long getParentId() {
        return parentId;
    }
}
