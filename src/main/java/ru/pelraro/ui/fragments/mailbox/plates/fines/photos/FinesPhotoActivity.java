/*
 * Builds a vertical list of ImageViews, one for each url in the intent. Each view is added before
 * its image loads and gets its drawable from a LoadImageCommand callback.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines.photos;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.mail.R;

import ru.pelraro.arbiter.ArbiterCallback;
import ru.pelraro.arbiter.ArbiterFactory;
import ru.pelraro.data.cmd.image.LoadImageCommand;
import ru.pelraro.mailbox.cmd.ExecutionThreads;

/**
 * Shows the photos of a fine, one under another, from the urls of its intent (loaded_urls_extra).
 */
public class FinesPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fines_photo_activity);
        ViewGroup photos = findViewById(R.id.photos);
        // The intent must carry this array extra, because the loop dereferences it directly.
        for (String url : getIntent().getStringArrayExtra("loaded_urls_extra")) {
            final ImageView photo = new ImageView(this);
            // With the width matched to the parent and the height wrapping, adjustViewBounds keeps
            // each photo's aspect ratio at full width.
            photo.setAdjustViewBounds(true);
            // The view is added before its load starts, so the photos stay in url order even if
            // they finish loading in a different order.
            photos.addView(photo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            new LoadImageCommand(this, LoadImageCommand.Downloader.COMMON, new LoadImageCommand.LoadImageParams.Builder(url).build(this))
                    .execute(ArbiterFactory.create(this))
                    .observe(ExecutionThreads.getMainThread(), new ArbiterCallback() {
                        @Override
                        public void onDone(Object result) {
                            photo.setImageDrawable(((LoadImageCommand.LoadImageResult) result).getDrawable());
                        }
                    });
        }
    }
}
