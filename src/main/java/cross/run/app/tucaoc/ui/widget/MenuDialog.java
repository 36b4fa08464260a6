/*
 * Pop-up menu with four option views, each mapped to one MenuDialogListener callback. The views
 * are found and wired in onCreate, and every click, including one on the root layout, closes the
 * dialog after any callback has run.
 */
package cross.run.app.tucaoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cross.run.app.tucaoc.R;

public class MenuDialog extends Dialog {
	private View myTC;
	private View myAbout;
	private View myRefresh;
	private View mySearch;
	/**
	 * Routes a click to the matching callback by view id. The root view's id matches no case, so
	 * tapping it only dismisses. With no listener set, every option just closes the menu.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_my:
				if (listener != null) {
					listener.onClickMenuTop();
				}
				break;
			case R.id.left_search:
				if (listener != null) {
					listener.onClickMenuLeft();
				}
				break;
			case R.id.right_refresh:
				if (listener != null) {
					listener.onClickMenuRight();
				}
				break;
			case R.id.bottom_about:
				if (listener != null) {
					listener.onClickMenuBottom();
				}
				break;
			}
			dismiss();
		}
	};
	private MenuDialogListener listener;

	public MenuDialog(Context context) {
		super(context, R.style.BlankDialogTheme);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The option views exist only after onCreate, which runs when the dialog is first shown,
		// so the fields stay null before that.
		setContentView(R.layout.menu_dialog);

		View root = findViewById(R.id.menu_dialog);
		myTC = findViewById(R.id.top_my);
		myAbout = findViewById(R.id.bottom_about);
		myRefresh = findViewById(R.id.right_refresh);
		mySearch = findViewById(R.id.left_search);

		myTC.setOnClickListener(menuClick);
		myAbout.setOnClickListener(menuClick);
		myRefresh.setOnClickListener(menuClick);
		mySearch.setOnClickListener(menuClick);
		root.setOnClickListener(menuClick);
	}

	/**
	 * Can be called before or after the dialog is shown, because menuClick reads the field at
	 * click time.
	 */
	public void setMenuDialogListener(MenuDialogListener listener) {
		this.listener = listener;
	}

	public interface MenuDialogListener {
		public void onClickMenuTop();

		public void onClickMenuBottom();

		public void onClickMenuLeft();

		public void onClickMenuRight();
	}
}
