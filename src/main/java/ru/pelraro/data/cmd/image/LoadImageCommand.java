/*
 * Loads a bitmap for a URL through an image cache on the executor for "FILE_IO" and wraps the
 * resulting drawable in LoadImageResult. LoadImageParams, normally made by its Builder, chooses
 * the cache: resource params use the provider's default cache, and the others use the cache for
 * their path. The Downloader constant chooses which ImageDownloader loadBitmap receives. Each call
 * to getDownloader creates a new downloader. The Builder fills in missing sizes from the screen's
 * display metrics at build time.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.CommonImageDownloader;
import ru.pelraro.util.bitmapfun.upgrade.ImageCacheProvider;
import ru.pelraro.util.bitmapfun.upgrade.ImageDownloader;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;
import ru.pelraro.util.bitmapfun.upgrade.ResourceImageDownloader;

public class LoadImageCommand extends Command<LoadImageCommand.LoadImageParams, LoadImageCommand.LoadImageResult> {

    private Context context;
    private Downloader downloader;

    public LoadImageCommand(Context context, Downloader downloader, LoadImageParams params) {
        super(params);
        this.context = context;
        this.downloader = downloader;
    }

    public LoadImageCommand(Context context, LoadImageParams params) {
        // Without an explicit choice, RESOURCE is used, so loads go through a
        // ResourceImageDownloader.
        this(context, Downloader.RESOURCE, params);
    }

    @Override
    protected LoadImageResult onExecute(MailboxCommand mailboxCommand) {
        return loadImage(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand mailboxCommand) {
        return mailboxCommand.getExecutor("FILE_IO");
    }

    protected LoadImageResult loadImage(MailboxCommand mailboxCommand) {
        // without a path the default cache is used
        BitmapDrawable drawable = (getParams().isResource() ?
                ImageCacheProvider.from(context).getDefaultCache() :
                ImageCacheProvider.from(context).getCache(getParams().getPath()))
                .loadBitmap(new ImageInfo(getParams().getUrl()), getParams().width, getParams().height,
                        downloader.getDownloader(), context);

        // The drawable returned by loadBitmap is wrapped as is; the width and height it was asked
        // for are the params' values, which the Builder has already replaced with screen
        // dimensions wherever they were not positive.
        return new LoadImageResult(drawable);
    }

    /**
     * There is one factory per Downloader constant, so the enum holds only factories and each load
     * gets its own downloader instance rather than one shared across loads.
     */
    private interface DownloaderFactory {
        ImageDownloader create();
    }

    private static class DefaultDownloaderFactory implements DownloaderFactory {

        @Override
        public ImageDownloader create() {
            return new CommonImageDownloader();
        }
    }

    private static class ResourceDownloaderFactory implements DownloaderFactory {

        @Override
        public ImageDownloader create() {
            return new ResourceImageDownloader();
        }
    }

    public enum Downloader {
        RESOURCE(new ResourceDownloaderFactory()), COMMON(new DefaultDownloaderFactory());

        private DownloaderFactory mFactory;

        Downloader(DownloaderFactory factory) {
            this.mFactory = factory;
        }

        /**
         * Each call creates a new downloader; nothing is cached between calls.
         */
        ImageDownloader getDownloader() {
            return mFactory.create();
        }
    }

    public static class LoadImageParams {

        private final String url;
        private final String path;
        /**
         * When true, loadImage takes the default cache and ignores path.
         */
        private final boolean isResource;
        private final int width;
        private final int height;

        public LoadImageParams(String url, String path, boolean isResource, int width, int height) {
            this.url = url;
            this.path = path;
            this.isResource = isResource;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public boolean isResource() {
            return isResource;
        }

        /**
         * All five fields take part in equality, with null url or path equal only to null, and
         * hashCode folds the same five fields with the multiplier 31, so equal params hash alike.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            LoadImageParams params = (LoadImageParams) obj;

            if (isResource != params.isResource) {
                return false;
            }
            if (width != params.width) {
                return false;
            }
            if (height != params.height) {
                return false;
            }
            if (url != null ? !url.equals(params.url) : params.url != null) {
                return false;
            }
            return path != null ? path.equals(params.path) : params.path == null;
        }

        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (path != null ? path.hashCode() : 0);
            result = 31 * result + (isResource ? 1 : 0);
            result = 31 * result + width;
            result = 31 * result + height;
            return result;
        }

        /**
         * Defaults are a resource load with no path and sizes of -1, which build treats as unset.
         */
        public static class Builder {

            private String url;
            private String path = null;
            private boolean resource = true;
            private int width = -1;
            private int height = -1;

            public Builder(String url) {
                this.url = url;
            }

            /**
             * Setting a path also turns the load into a non-resource one, so the cache for that
             * path is used; the builder has no way to switch back to a resource load.
             */
            public Builder setPath(@NonNull String path) {
                this.path = path;
                this.resource = false;
                return this;
            }

            /**
             * A width or height of zero or less still means the screen size, because build
             * replaces it.
             */
            public Builder setSize(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            /**
             * build writes the filled-in sizes back into the builder's own fields, so later builds
             * reuse them. Example: Builder(url).build(ctx) on a 1080x1920 screen yields width 1080
             * and height 1920, and setSize(200, 0) on that screen yields 200 by 1920.
             */
            public LoadImageParams build(Context context) {
                // unset sizes fall back to the screen size
                if (height <= 0) {
                    this.height = context.getResources().getDisplayMetrics().heightPixels;
                }
                if (width <= 0) {
                    this.width = context.getResources().getDisplayMetrics().widthPixels;
                }
                return new LoadImageParams(url, path, resource, width, height);
            }
        }

    }

    /**
     * Holds the drawable that onExecute returns to the caller.
     */
    public static class LoadImageResult {

        private final BitmapDrawable drawable;

        public LoadImageResult(BitmapDrawable drawable) {
            this.drawable = drawable;
        }

        public BitmapDrawable getDrawable() {
            return drawable;
        }
    }

}
