/*
 * Command group that dispatches each finished child command to registered listeners. A listener is
 * tied either to one command instance, via addCommand with a listener, or to a command class and
 * its subclasses, via registerCallback. After every child runs, each processor in a snapshot of
 * the ordered list sees the command and result. A matching processor calls its listener with a
 * Scheduler that can add children or stop dispatch to the remaining processors for that one
 * command. The list is guarded by this object's monitor.
 */
package ru.pelraro.logic.cmd;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nullable;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.MailboxCommand;

public class ProcessorChainCommand extends CommandGroup {

    /**
     * Ordered by insertProcessor. Dispatch walks it front to back, so earlier processors run first
     * and can stop later ones.
     */
    private final LinkedList<CommandProcessor<?, ?>> mCommandProcessors = new LinkedList<>();

    public interface Scheduler {

        /**
         * Add child command to be executed.
         *
         * @param command command to be executed.
         * @param <C>     type of added command
         * @param <R>     type of added command's result
         */
        <C extends Command<?, R>, R> ProcessorRegistration addCommand(C command, CommandCompleteListener<C, R> listener);

        /**
         * Add child command to be executed.
         *
         * @param command command to be executed.
         */
        void addCommand(Command<?, ?> command);

        /**
         * Stop execution of command chain.
         */
        void stop();
    }

    /**
     * Inserting the processor and adding the command share one lock, so a snapshot can never see
     * the command queued without its processor.
     */
    public <C extends Command<?, R>, R> ProcessorRegistration addCommand(C command, CommandCompleteListener<C, R> listener) {
        InstanceCommandProcessor<R, C> processor = new InstanceCommandProcessor<>(command, listener);
        synchronized (this) {
            insertProcessor(processor);
            addCommand(command);
        }
        return new RegistrationHandle(processor);
    }

    /**
     * Adds no command. It matches any later child that is an instance of the given class, and each
     * such child triggers the listener.
     */
    public <C extends Command<?, R>, R> ProcessorRegistration registerCallback(Class<? extends C> command, CommandCompleteListener<? super C, R> listener) {
        ClassCommandProcessor<R, C> processor = new ClassCommandProcessor<>(command, listener);
        synchronized (this) {
            insertProcessor(processor);
        }
        return new RegistrationHandle(processor);
    }

    /**
     * Inserts right after the last processor that supersedes the new one, or at the front if none
     * does. Example: list [class Command]; adding instance Foo gives [Command, instFoo]; adding
     * class Foo gives [Command, Foo, instFoo], since instFoo (0 >= 1 fails) does not supersede it
     * but Command does. A second instFoo lands after the first, keeping registration order.
     */
    private void insertProcessor(CommandProcessor<?, ?> processor) {
        ListIterator<CommandProcessor<?, ?>> i = mCommandProcessors.listIterator(mCommandProcessors.size());
        while (i.hasPrevious()) {
            CommandProcessor<?, ?> previous = i.previous();
            if (previous.supersedes(processor)) {
                // previous() moved the cursor before the superseding element, so next() steps back
                // over it and add() places the new processor just after it.
                i.next();
                i.add(processor);
                return;
            }
        }
        mCommandProcessors.addFirst(processor);
    }

    public interface ProcessorRegistration {
    }

    private class RegistrationHandle implements ProcessorRegistration {

        private final CommandProcessor<?, ?> processor;

        public RegistrationHandle(CommandProcessor<?, ?> processor) {
            this.processor = processor;
        }
    }

    public interface CommandCompleteListener<C extends Command<?, ? extends R>, R> {

        /**
         * Called when one of watched commands is completed.
         *
         * @param scheduler to add new commands.
         * @param command   completed command
         * @param result    result of completion of command
         */
        void onCommandComplete(Scheduler scheduler, C command, R result);
    }

    @Nullable
    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, MailboxCommand parent) {
        T result = super.onExecuteCommand(command, parent);
        // A new scheduler per executed command, so stop() only cuts dispatch for the current
        // command.
        SchedulerImpl scheduler = new SchedulerImpl();
        // Iterating a copy lets listeners register processors during dispatch; those take effect
        // from the next finished command.
        List<CommandProcessor<?, ?>> processorList = copyProcessorsList();
        for (CommandProcessor<?, ?> processor : processorList) {
            processor.process(command, result, scheduler);
            if (scheduler.isStopped()) {
                break;
            }
        }
        return result;
    }

    @NonNull
    private synchronized List<CommandProcessor<?, ?>> copyProcessorsList() {
        return new ArrayList<>(mCommandProcessors);
    }

    /**
     * Base class for dispatching completed commands to corresponding listeners.
     *
     * @param <R> return type of command
     * @param <C> type of command
     */
    private static abstract class CommandProcessor<C extends Command<?, R>, R> {
        private final CommandCompleteListener<? super C, ? super R> listener;

        protected CommandProcessor(CommandCompleteListener<? super C, ? super R> listener) {
            this.listener = listener;
        }

        protected CommandCompleteListener<? super C, ? super R> getListener() {
            return listener;
        }

        /**
         * Equal command classes compare priority, so a class-wide processor supersedes an instance
         * one for the same class. Otherwise a processor for a supertype supersedes one for its
         * subtype.
         */
        public boolean supersedes(CommandProcessor<?, ?> another) {
            if (getCommandClass().equals(another.getCommandClass())) {
                return getPriority() >= another.getPriority();
            } else {
                return getCommandClass().isAssignableFrom(another.getCommandClass());
            }
        }

        public abstract Class<? extends Command> getCommandClass();

        public abstract <T> void process(Command<?, T> command, T result, Scheduler scheduler);

        /**
         * Class processors return 1 and instance processors 0; the value is only compared when
         * command classes are equal.
         */
        public abstract int getPriority();
    }

    private static class ClassCommandProcessor<R, C extends Command<?, R>> extends CommandProcessor<C, R> {
        private Class<? extends Command<?, R>> commandClass;

        protected ClassCommandProcessor(Class<? extends Command<?, R>> commandClass, CommandCompleteListener<? super C, ? super R> listener) {
            super(listener);
            this.commandClass = commandClass;
        }

        @Override
        public <T> void process(Command<?, T> command, T result, Scheduler scheduler) {
            // isInstance also matches subclasses, so a listener registered for a base class
            // receives every derived command.
            if (commandClass.isInstance(command)) {
                ((CommandCompleteListener<C, R>) getListener()).onCommandComplete(scheduler, ((C) command), ((R) result));
            }
        }

        @Override
        public Class<? extends Command> getCommandClass() {
            return commandClass;
        }

        @Override
        public String toString() {
            return "Class processor " + commandClass.getSimpleName() + " by " + getListener().getClass().getSimpleName();
        }

        @Override
        public int getPriority() {
            return 1;
        }
    }

    private static class InstanceCommandProcessor<R, C extends Command<?, R>> extends CommandProcessor<C, R> {
        private C command;

        protected InstanceCommandProcessor(C command, CommandCompleteListener<? super C, ? super R> listener) {
            super(listener);
            this.command = command;
        }

        @Override
        public <T> void process(Command<?, T> command, T result, Scheduler scheduler) {
            // Identity comparison: only the exact registered object triggers the listener, on each
            // time it runs.
            if (command == this.command) {
                CommandCompleteListener<? super C, ? super R> listener = getListener();
                listener.onCommandComplete(scheduler, this.command, ((R) result));
            }
        }

        @Override
        public Class<? extends Command> getCommandClass() {
            // The runtime class of the watched instance is used only for ordering in supersedes.
            return command.getClass();
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }

    /**
     * Forwards additions to the enclosing group; a processor registered through it is absent from
     * the current snapshot and so does not see the command being dispatched.
     */
    private class SchedulerImpl implements Scheduler {

        private boolean stopped;

        @Override
        public <C extends Command<?, R>, R> ProcessorRegistration addCommand(C command, CommandCompleteListener<C, R> listener) {
            return ProcessorChainCommand.this.addCommand(command, listener);
        }

        @Override
        public void addCommand(Command<?, ?> command) {
            ProcessorChainCommand.this.addCommand(command);
        }

        @Override
        public synchronized void stop() {
            stopped = true;
        }

        public synchronized boolean isStopped() {
            return stopped;
        }
    }
}
