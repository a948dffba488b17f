package ru.pelraro.logic.content;

/**
 * Meta information that comes with a loaded message.
 */
public interface MessageMetaInfo {
}
