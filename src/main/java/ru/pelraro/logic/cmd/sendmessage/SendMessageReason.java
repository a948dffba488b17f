package ru.pelraro.logic.cmd.sendmessage;

/**
 * Why a message is sent.
 */
public enum SendMessageReason {
    NEW_MAIL
}
