/*
 * Modal login form styled with AlertDlgStyle: the user enters a name and a password. Commit passes
 * both strings to the OnLoginClick listener, and cancel or a tap outside closes the dialog.
 */
package cross.run.app.tucaoc.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cross.run.app.tucaoc.R;

@SuppressLint("InflateParams")
public class LoginDialog extends Dialog {
	private TextView userName;
	private TextView userPass;

	public LoginDialog(Context context, final OnLoginClick listener) {
		super(context, R.style.AlertDlgStyle);

		// Inflated with no parent, so the layout params given to setContentView below set the
		// size: full width and wrap-content height.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
		userName = (TextView) view.findViewById(R.id.login_name);
		userPass = (TextView) view.findViewById(R.id.login_pass);

		view.findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		view.findViewById(R.id.login_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = userName.getText().toString();
				String pass = userPass.getText().toString();
				// Both fields must be non-empty, otherwise the tap is ignored and the dialog stays
				// open. The dialog is dismissed before the listener runs.
				if (!name.isEmpty() && !pass.isEmpty()) {
					dismiss();
					listener.onClickLogin(name, pass);
				}
			}
		});

		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
	}

	public interface OnLoginClick {
		public void onClickLogin(String uName, String uPass);
	}

}
