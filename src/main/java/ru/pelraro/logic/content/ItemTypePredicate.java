/*
 * Commons Collections predicate that accepts folder items whose type equals the type of
 * FolderItem.DEFAULT.
 */
package ru.pelraro.logic.content;

import org.apache.commons.collections4.Predicate;

public class ItemTypePredicate implements Predicate {

    @Override
    public boolean evaluate(Object o) {
        // The cast throws ClassCastException for any argument that is not a FolderItem.
        return matches((FolderItem) o);
    }

    public boolean matches(FolderItem folderItem) {
        return folderItem.getType().equals(FolderItem.DEFAULT.getType());
    }
}
