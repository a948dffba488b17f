package ru.pelraro.mailbox.cmd;

/**
 * A unit of work with parameters P and result R. execute runs onExecute on the executor that
 * selectCodeExecutor picks and reports the result, or what it threw, to the observers.
 */
public abstract class Command<P, R> {

    private final P params;
    private volatile R result;

    public Command(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    protected abstract R onExecute(MailboxCommand mailboxCommand);

    protected CodeExecutor selectCodeExecutor(MailboxCommand mailboxCommand) {
        return mailboxCommand.getExecutor("DEFAULT");
    }

    public ObservableResult<R> execute(final MailboxCommand arbiter) {
        final ObservableResult<R> observable = new ObservableResult<>();
        selectCodeExecutor(arbiter).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    R r = onExecute(arbiter);
                    setResult(r);
                    observable.complete(r, null);
                } catch (Exception e) {
                    observable.complete(null, e);
                } catch (Error e) {
                    observable.complete(null, new RuntimeException(e));
                }
            }
        });
        return observable;
    }
}
