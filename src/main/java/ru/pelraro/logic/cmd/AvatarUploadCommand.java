/*
 * Uploads a new avatar image from a file path for one mailbox and reacts to the upload result. On
 * OK it queues a refresh of that account's avatar loader and deletion of the uploaded file. On an
 * ERROR whose payload is a ChangeAvatarError, it keeps that error so callers can read it through
 * getError after execution.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.DeleteFileCommand;
import ru.pelraro.data.cmd.server.ServerCommandGroup;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.logic.content.ChangeAvatarError;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.mailbox.cmd.ProgressListener;
import ru.pelraro.util.bitmapfun.upgrade.ImageLoaderRepository;

public class AvatarUploadCommand extends ServerCommandGroup {

    /**
     * Stays null unless the upload returns an ERROR carrying a ChangeAvatarError, so a null here
     * does not prove success.
     */
    private ChangeAvatarError error;

    public AvatarUploadCommand(Context context, MailboxContext mailboxContext, String path,
                               ProgressListener<ChangeAvatarCommand.Progress> delegate) {
        super(context, mailboxContext);
        ChangeAvatarCommand.Params params = new ChangeAvatarCommand.Params(mailboxContext, path);
        addCommand(new ChangeAvatarCommand(context, params, delegate));
    }

    public ChangeAvatarError getError() {
        return error;
    }

    private void setError(ChangeAvatarError error) {
        this.error = error;
    }

    @CheckForNull
    @Nullable
    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, MailboxCommand parent) {
        final T result = super.onExecuteCommand(command, parent);
        // A null upload result skips both branches, leaving the file in place and the error unset.
        if (command instanceof ChangeAvatarCommand && result != null) {
            if (StatusUtil.statusOK(result)) {
                String accountName = getMailboxContext().getProfile().getLogin();
                addCommand(ImageLoaderRepository.from(getAppContext()).
                        getLoader(accountName).createUpdateCommand(getAppContext()));
                // The file is deleted only after a successful upload. On failure the source file
                // at the given path is kept.
                addCommand(new DeleteFileCommand(((ChangeAvatarCommand) command).getParams().getFilePath()));
            } else if (result instanceof CommandStatus.ERROR) {
                CommandStatus.ERROR error = ((CommandStatus.ERROR) result);
                if (error.getData() instanceof ChangeAvatarError) {
                    setError(((ChangeAvatarError) error.getData()));
                }
            }
        }
        return result;
    }
}
