package in.renvomex.fromphoto.videomaker.video_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drag-handle arrow of the picker's selection panel; a plain view drawn by its background.
 */
public class ExpandIconView extends View {

    public ExpandIconView(Context context) {
        super(context);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
