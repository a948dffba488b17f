package ru.pelraro.logic.content;

/**
 * Builds the callback that receives a requested value.
 */
public abstract class CallbackProvider {

    protected abstract Object buildResult();

    public Object getCallback() {
        return buildResult();
    }
}
