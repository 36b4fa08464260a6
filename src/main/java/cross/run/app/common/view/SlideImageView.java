/*
 * Plain ImageView with only the XML inflation constructor, so it is meant to be created from
 * layout files.
 */
package cross.run.app.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 主界面的菜单按钮
 */
public class SlideImageView extends ImageView {

	public SlideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
