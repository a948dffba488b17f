/*
 * Receives a list of mailbox folders; handleFolders has an empty body, so the list is not used.
 */
package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

public class FolderListHandler {
    public void handleFolders(List<MailBoxFolder> folders) {
    }
}
