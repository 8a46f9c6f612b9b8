/*
 * Shows a confirm dialog filled with the app's upgrade strings; when the positive button is
 * pressed, the download url goes out in an ACTION_VIEW intent to whichever app handles it.
 */
package com.lannero.suiwoo.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.widget.CommonConfirmDialog;

/**
 * The older home's update prompt: asks, then opens the new package's address to download it.
 */
public class UpdateVersionManager {
    /**
     * Used to start the view intent, which carries no new-task flag, so an Activity is expected
     * here.
     */
    private final Context context;

    public UpdateVersionManager(Context context) {
        this.context = context;
    }

    public void updateVersion(final String url) {
        final CommonConfirmDialog dialog = new CommonConfirmDialog(context);
        dialog.show(-1, context.getString(R.string.text_upgrade), context.getString(R.string.text_upgrade_version),
                context.getString(R.string.text_upgrade_text), context.getString(R.string.text_upgrade_later),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes on either button; only the positive button opens the
                        // url.
                        dialog.dismiss();
                        if (v.getId() == R.id.positiveButton) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                });
    }
}
