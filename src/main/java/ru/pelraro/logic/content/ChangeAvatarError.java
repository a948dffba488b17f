package ru.pelraro.logic.content;

/**
 * Why the mail API refused a new avatar.
 */
public enum ChangeAvatarError {
    TOO_LARGE, NOT_IMAGE
}
