/*
 * Tests AvatarUploadCommand, which uploads an image file as the avatar of account "a" on the local
 * mail API server and reports upload progress through a callback. On success the server's mailbox
 * holds the avatar as base64, the file is deleted and the default image cache gains an entry for
 * the server's avatar url; on a refused file the command gives ERROR with a NOT_IMAGE error and
 * leaves the file in place.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.ChangeAvatarError;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;
import ru.pelraro.util.bitmapfun.upgrade.ImageCacheProvider;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AvatarUploadCommandTest {

    /**
     * Base64 of the image bytes the test uploads; the server stores the avatar as base64, so it is
     * compared with this same string.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Most recent progress value handed to the callback; after a successful upload the assertions
     * expect its written count to equal its total.
     */
    private ChangeAvatarCommand.Progress last;
    private MailApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(ctx, "{accounts: {a: {}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsAvatarAndDeletesFile() throws Exception {
        File file = write(Base64.getDecoder().decode(PNG));
        assertTrue(TestSupport.run(ctx, upload(file)) instanceof CommandStatus.OK);
        assertEquals(PNG, account().getString("avatar"));
        assertEquals(last.getTotal(), last.getWritten());
        assertFalse(file.exists());
        // The cache key comes from the same url the server gives the avatar, server url plus
        // "avatar/a".
        String key = new ImageInfo(server.getUrl() + "avatar/a").getKey();
        assertTrue(ImageCacheProvider.from(ctx).getDefaultCache().contains(key));
    }

    @Test
    public void refusedFileStays() throws Exception {
        // Plain text bytes make the command refuse the file as not an image.
        File file = write("text".getBytes());
        AvatarUploadCommand command = upload(file);
        assertTrue(TestSupport.run(ctx, command) instanceof CommandStatus.ERROR);
        assertEquals(ChangeAvatarError.NOT_IMAGE, command.getError());
        assertTrue(file.exists());
        assertFalse(account().has("avatar"));
    }

    private File write(byte[] data) throws Exception {
        // Both tests write to the same "avatar" file in the cache directory.
        File file = new File(ctx.getCacheDir(), "avatar");
        Files.write(file.toPath(), data);
        return file;
    }

    private AvatarUploadCommand upload(File file) {
        return new AvatarUploadCommand(ctx, new ProfileMailboxContext(new MailboxProfile("a")), file.getPath(), p -> last = p);
    }

    private JSONObject account() throws Exception {
        return server.getMailbox().getJSONObject("accounts").getJSONObject("a");
    }
}
