/*
 * Contract for a command request that is configured through chained calls and then run. Each
 * with-method and cancel return T, the concrete request type, so a call chain keeps its specific
 * type. The request is run with execute, executeForId, executeWithMark or executeAsync; each
 * returns a CommandHandle and may throw AccessibilityException.
 */
package ru.pelraro.logic.content;

import ru.pelraro.logic.cmd.CommandHandle;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.cmd.UndoPreparedListener;

public interface ChainableRequest<T extends ChainableRequest<?>> extends Configurable<T> {
    CommandHandle execute() throws AccessibilityException;

    CommandHandle executeForId(long itemId) throws AccessibilityException;

    CommandHandle executeWithMark(MarkOperation markOperation) throws AccessibilityException;

    T withUndoListener(UndoPreparedListener listener);

    /**
     * The callback receives a request whose result is a CompletionListener, not the command's own
     * data.
     */
    T withCallback(DataManager.ResultHandler<DataManager.CompletionListener> callback);

    T withRunner(CommandRunner commandRunner);

    T withFlag(boolean flag);

    CommandHandle executeAsync() throws AccessibilityException;

    T cancel() throws AccessibilityException;
}
