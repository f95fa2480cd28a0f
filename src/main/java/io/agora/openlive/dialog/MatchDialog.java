package io.agora.openlive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import io.agora.openlive.R;

/**
 * Shown when the random match has been searching for a while: the search goes on behind it, and the user may
 * close it.
 */
public class MatchDialog extends Dialog {

    public MatchDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_match);
        findViewById(R.id.tv_match_keep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
