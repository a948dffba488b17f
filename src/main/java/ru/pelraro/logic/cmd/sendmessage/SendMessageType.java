package ru.pelraro.logic.cmd.sendmessage;

/**
 * What kind of message is sent: a smart reply chosen in a notification, for a message in the
 * smart-reply stage or not.
 */
public enum SendMessageType {
    SMART_REPLY_CHOICE, STAGE_SMART_REPLY_CHOICE
}
