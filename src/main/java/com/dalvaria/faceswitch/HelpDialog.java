/*
 * A title-less dialog showing the help layout; its content is set in onCreate, which runs during
 * the first show(), so its views exist only after that.
 */
package com.dalvaria.faceswitch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public final class HelpDialog extends Dialog {
    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help1_activity);
    }
}
