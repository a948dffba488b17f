/*
 * Contract for loading items by id and reporting back through callbacks. The load and loadWithFlag
 * variants report only whether loading succeeded or failed, through ErrorCallback.
 * loadWithCallback hands back the loaded result itself, with a full-message flag and meta info,
 * through ResultCallback. getColumns exposes the column names the loader works with.
 */
package ru.pelraro.logic.content;

public interface AsyncItemLoader<ID, R> {

    interface ErrorCallback {
        void onSuccess();
        /**
         * hasErrorDetails tells the receiver whether more detail about the failure is available.
         */
        void onError(HeaderEventError errorType, boolean hasErrorDetails);
    }

    interface ResultCallback<R> {
        void onResult(long id, R result, boolean isFullMessage, MessageMetaInfo messageMetaInfo);
    }

    void load(ID id, int includeSenders, int syncUpTo, ErrorCallback errorCallback);

    void loadWithFlag(ID id, int includeSenders, boolean isFull, ErrorCallback errorCallback);

    void loadWithCallback(ID id, boolean isFullMessage, int includeSenders, ResultCallback<R> callback);

    String[] getColumns();
}
