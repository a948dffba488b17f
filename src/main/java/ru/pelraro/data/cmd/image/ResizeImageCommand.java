/*
 * Draws a source bitmap through a transformation matrix onto a new square ARGB_8888 bitmap with
 * the given side length, then saves it with ImageResizeUtils on the executor for "FILE_IO". The
 * result is an OK status carrying the saved path, or ERROR when saving throws IOException. The
 * square bitmap is recycled in both cases once the save attempt has finished.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import java.io.IOException;

import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.logic.cmd.resize.ImageResizeUtils;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

public class ResizeImageCommand extends Command<ResizeImageCommand.ResizeParams, CommandStatus<?>> {

    private Context context;

    public ResizeImageCommand(Context context, ResizeParams params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CommandStatus<?> onExecute(MailboxCommand mailboxCommand) {
        return resize(mailboxCommand);
    }

    protected CommandStatus<?> resize(MailboxCommand mailboxCommand) {
        // The target is size by size; parts of the transformed source that land outside the square
        // are clipped, and pixels it does not cover stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(getParams().size, getParams().size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A default Paint has no bitmap-filtering flag, so scaled pixels are not filtered.
        canvas.drawBitmap(getParams().bitmap, getParams().matrix, new Paint());
        try {
            String path = ImageResizeUtils.saveToFile(bitmap, context, getParams().size, 0, 1);
            // Only the new square bitmap is recycled, after its pixels are on disk; the source
            // bitmap in the params is left untouched.
            bitmap.recycle();
            return new CommandStatus.OK<>(new ResizedImageResult(path));
        } catch (IOException ex) {
            // The IOException is printed and turned into an ERROR status instead of propagating,
            // so callers see the failure through the status.
            ex.printStackTrace();
            bitmap.recycle();
            return new CommandStatus.ERROR<>();
        }
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand mailboxCommand) {
        return mailboxCommand.getExecutor("FILE_IO");
    }

    public static class ResizedImageResult {

        private final String path;

        public ResizedImageResult(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static class ResizeParams {

        private final Bitmap bitmap;
        private final Matrix matrix;
        private final int size;

        public ResizeParams(Bitmap bitmap, Matrix matrix, int size) {
            this.bitmap = bitmap;
            this.matrix = matrix;
            this.size = size;
        }
    }
}
