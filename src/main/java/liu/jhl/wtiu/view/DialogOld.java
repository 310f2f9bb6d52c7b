/*
 * Sets up its layout in onCreate, which runs when the dialog is first shown; each option button
 * passes its number to choose, which closes the dialog and then tells the listener.
 */
package liu.jhl.wtiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.inte.rbudd.ylan.R;

/**
 * The sending phone's choice of what to send: 0 pictures, 1 videos, 2 audio. A choice closes the
 * dialog and is handed to the listener.
 */
public class DialogOld extends Dialog {

    public interface OnChoiceListener {
        void onChoice(int which);
    }

    private OnChoiceListener listener;

    public DialogOld(Context context) {
        super(context);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since a window feature can't be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_old);
        findViewById(R.id.tv_old_picture).setOnClickListener(v -> choose(0));
        findViewById(R.id.tv_old_video).setOnClickListener(v -> choose(1));
        findViewById(R.id.tv_old_audio).setOnClickListener(v -> choose(2));
        // Cancel only closes; the listener hears nothing.
        findViewById(R.id.tv_old_cancel).setOnClickListener(v -> dismiss());
    }

    private void choose(int which) {
        dismiss();
        // With no listener set, a choice only closes the dialog.
        if (listener != null) listener.onChoice(which);
    }
}
