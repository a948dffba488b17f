package ru.pelraro.data.entities;

/**
 * A folder of a mailbox.
 */
public class MailBoxFolder {
}
