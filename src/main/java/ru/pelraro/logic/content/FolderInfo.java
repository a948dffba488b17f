/*
 * Read-only description of a folder, identified by a Long id. It gives the folder's name, its
 * message and unread counts, whether it has a parent, and whether access to it is restricted.
 */
package ru.pelraro.logic.content;

import android.content.Context;
import android.support.annotation.NonNull;

import ru.pelraro.data.entities.Identifier;

/**
 * Provide general information about folders
 */
public interface FolderInfo extends Identifier<Long> {
    @NonNull
    String getName();

    /**
     * Takes a Context, so the name can be resolved from resources instead of returned as stored.
     */
    @NonNull
    String getName(@NonNull Context context);

    int getUnreadMessagesCount();

    int getMessagesCount();

    boolean hasParent();

    boolean isAccessRestricted();
}
