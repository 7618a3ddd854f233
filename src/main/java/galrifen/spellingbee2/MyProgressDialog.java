package galrifen.spellingbee2;

import android.app.Dialog;
import android.content.Context;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		// The second argument of Dialog is a theme id. Here it is passed a layout id, and
		// setContentView still supplies the real content.
		super(context, R.layout.username_dialog);
	}

}
