package galrifen.spellingbee2;

import android.app.Dialog;
import android.content.Context;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		// The second argument of Dialog is a theme id; the caller supplies the content with
		// setContentView.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

}
