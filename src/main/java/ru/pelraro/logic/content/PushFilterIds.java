/*
 * Builds, once, a set of folder item ids for one email address. It collects them from the
 * folder-type push filters that match that address, then adds a fixed set of default ids.
 * containsId then answers lookups from the set.
 */
package ru.pelraro.logic.content;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;

import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;

public class PushFilterIds {

    private final Set<Long> itemIds = new HashSet<>();

    public PushFilterIds(FilterAccessor filterAccessor, String email) {
        // Selects the FOLDER filters that pass PushFilterByParams for this email with its flag set
        // to false, and maps each one to its item id.
        itemIds.addAll(CollectionUtils.collect(ListUtils.select(filterAccessor.get(PushFilter.Type.FOLDER),
                new FilterAccessor.PushFilterByParams(email, false)), FilterAccessor.CONVERTER_FILTERS_TO_ITEM_ID));
        // Runs after the filter ids are collected; since the store is a set, a default id that is
        // already present is not added twice.
        addDefaultIds();
    }

    /**
     * Adds the folder ids that are always included.
     */
    private void addDefaultIds() {
        itemIds.add(500001L);
        itemIds.add(500000L);
        itemIds.add(950L);
        itemIds.add(500002L);
        itemIds.add(500009L);
    }

    public boolean containsId(long folderItemId) {
        return itemIds.contains(folderItemId);
    }
}
