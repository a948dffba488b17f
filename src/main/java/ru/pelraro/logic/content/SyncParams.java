package ru.pelraro.logic.content;

/**
 * What a sync works on: the folder whose local changes it sends.
 */
public class SyncParams {

    private final long folderId;

    public SyncParams(long folderId) {
        this.folderId = folderId;
    }

    public long getFolderId() {
        return folderId;
    }
}
