package ru.pelraro.util.bitmapfun.upgrade;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Gives the avatar loader of a login.
 */
public class ImageLoaderRepository {

    private ImageLoaderRepository() {
    }

    public static ImageLoaderRepository from(Context context) {
        return new ImageLoaderRepository();
    }

    public Loader getLoader(String login) {
        return new Loader(login);
    }

    /**
     * Loads the avatar of one login from the mail API.
     */
    public static class Loader {

        private final String login;

        Loader(String login) {
            this.login = login;
        }

        public Command<String, CommandStatus<?>> createUpdateCommand(Context context) {
            return new UpdateCommand(context, login);
        }
    }

    /**
     * Downloads the login's avatar again into the default cache, in place of the old one; its row
     * carries the login as account and avatar email. OK when the avatar was stored, else ERROR.
     */
    private static class UpdateCommand extends Command<String, CommandStatus<?>> {

        private final Context context;

        UpdateCommand(Context context, String login) {
            super(login);
            this.context = context;
        }

        @Override
        protected CommandStatus<?> onExecute(MailboxCommand mailboxCommand) {
            ImageInfo info = new ImageInfo(ServerRequest.getBaseUrl(context) + "avatar/" + Uri.encode(getParams()));
            info.setAccount(getParams());
            info.setAvatarEmail(getParams());
            ImageCache cache = ImageCacheProvider.from(context).getDefaultCache();
            cache.remove(info);
            return cache.load(info, new CommonImageDownloader(), context) != null
                    ? new CommandStatus.OK<>() : new CommandStatus.ERROR<>();
        }
    }
}
