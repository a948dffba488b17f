package ru.pelraro.mailbox.cmd;

/**
 * Receives the progress of a running command.
 */
public interface ProgressListener<T> {
    void updateProgress(T progress);
}
