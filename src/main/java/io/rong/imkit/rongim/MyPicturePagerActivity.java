/*
 * Shows the picture from an image chat message full screen, loading it from the message's remote
 * URI; tapping the picture closes the screen.
 */
package io.rong.imkit.rongim;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.miterix.milo.common.imageloader.ImageLoadUtils;

import io.rong.imkit.R;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class MyPicturePagerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypicturepager);
        ImageView image = findViewById(R.id.iv_image);
        // Requires a Parcelable "message" extra whose content is an ImageMessage, because the
        // content is cast directly with no checks.
        Message message = getIntent().getParcelableExtra("message");
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        ImageLoadUtils.loadGlideUri(image, imageMessage.getRemoteUri());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
