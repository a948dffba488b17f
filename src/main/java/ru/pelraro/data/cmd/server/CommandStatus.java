/*
 * Gives each command outcome its own subclass, so callers tell outcomes apart by type (as
 * StatusUtil.statusOK does with instanceof), while getData returns whatever payload the outcome
 * carries, which may be null.
 */
package ru.pelraro.data.cmd.server;

/**
 * The outcome of a command, with the data it carries.
 */
public abstract class CommandStatus<T> {

    /**
     * Set once by the constructor; it is null for NOT_EXECUTED and for the no-argument OK and
     * ERROR.
     */
    private final T data;

    protected CommandStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public static class OK<T> extends CommandStatus<T> {
        public OK() {
            this(null);
        }

        public OK(T value) {
            super(value);
        }
    }

    public static class ERROR<T> extends CommandStatus<T> {
        public ERROR() {
            this(null);
        }

        public ERROR(T data) {
            super(data);
        }
    }

    public static class NOT_EXECUTED<T> extends CommandStatus<T> {
        public NOT_EXECUTED() {
            super(null);
        }
    }

    public static class BAD_REQUEST<T> extends CommandStatus<T> {
        public BAD_REQUEST(T data) {
            super(data);
        }
    }

    public static class NO_AUTH<T> extends CommandStatus<T> {
        public NO_AUTH(T data) {
            super(data);
        }
    }

    public static class BAD_SESSION<T> extends CommandStatus<T> {
        public BAD_SESSION(T data) {
            super(data);
        }
    }

    @Override
    public String toString() {
        // Uses the runtime class's simple name, so an OK holding "x" prints as OK(x) and a bare
        // ERROR prints as ERROR(null).
        return getClass().getSimpleName() + "(" + data + ")";
    }
}
