/*
 * Contract for a repository of entities of type T keyed by ID, with methods to load all, update,
 * remove and list columns. Each operation returns a Request that is configured through chained
 * calls (limit, initiator, callback, flag) and then run with get. CountRequest adds count, which
 * remove uses to report how many items it affected.
 */
package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.cmd.ObservableResult;

public interface EntityRepository<T, ID> {
    Request<ObservableResult<List<T>>, ?> loadAll(ID id) throws AccessibilityException;

    Request<Void, ?> update(ID id, int mutationFlags);

    String[] getColumns();

    CountRequest<Void, ?> remove(ID itemId);

    /**
     * The second type parameter is the concrete request type, so each chained setter returns that
     * type.
     */
    interface Request<R, T extends Request<R, ?>> extends Configurable<T> {
        R get() throws AccessibilityException;

        T withLimit(int limit);

        T withInitiator(RequestInitiator initiator);

        T withCallback(DataManager.ResultHandler<DataManager.LoadResult> callback);

        T withFlag(boolean flag);
    }

    interface CountRequest<R, T extends CountRequest<R, ?>> extends Request<R, T> {
        int count() throws AccessibilityException;
    }
}
