/*
 * Keeps its text on one line and scrolls any overflow as a marquee that repeats without end.
 */
package cross.run.app.tucaoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表中长文字滚动显示的TextView
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * Marquee text only scrolls while focused, so answering true keeps it scrolling inside lists.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
