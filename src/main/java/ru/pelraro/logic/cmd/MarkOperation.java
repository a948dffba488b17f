package ru.pelraro.logic.cmd;

/**
 * A mark to put on messages: UNREAD_SET marks them unread, UNREAD_UNSET read.
 */
public enum MarkOperation {
    UNREAD_SET, UNREAD_UNSET
}
