// Stand-in for the Android support library's AlertDialog: a platform Dialog whose a(View) sets
// its content.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class AlertDialog extends Dialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** Sets the dialog's content view. */
    public void a(View view) {
        setContentView(view);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Creates the dialog. */
        public AlertDialog b() {
            return new AlertDialog(context);
        }
    }
}
