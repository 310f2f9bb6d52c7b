/*
 * Builds its layout and click handlers in the constructor, so it is ready as soon as it is
 * created; the caller sets a listener and shows it.
 */
package liu.jhl.wtiu.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.inte.rbudd.ylan.R;

/**
 * Asks for the name of a new private album. Cancel closes it; confirm hands a non-empty name
 * to the listener and closes it.
 */
public class DialogAlbumAdd extends Dialog {
    private AlbumAddListener listener;

    public DialogAlbumAdd(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_album_add);
        // Touches outside don't close it; the back key still does.
        setCanceledOnTouchOutside(false);
        EditText nameEdit = findViewById(R.id.et_album_name);
        findViewById(R.id.qtv_album_add_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.qtv_album_add_sure).setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            // A blank or whitespace-only name shows a toast and leaves the dialog open.
            if (name.isEmpty()) {
                Toast.makeText(getContext(), "请输入相册名称！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is already closed when the listener runs.
            dismiss();
            if (listener != null) {
                listener.onAlbumNameEntered(name);
            }
        });
    }

    public void setListener(AlbumAddListener listener) {
        this.listener = listener;
    }

    public interface AlbumAddListener {
        void onAlbumNameEntered(String name);
    }
}
