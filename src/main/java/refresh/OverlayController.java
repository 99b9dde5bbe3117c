package refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull to refresh around the page: a downward drag that starts while the page is at its top and
 * passes the threshold shows the indicator and calls the listener.
 */
public class OverlayController extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public OnRefreshListener listener;
    public final ProgressBar indicator;
    // How far a pull must go, in pixels.
    public final float threshold;
    // Where the pull began, or -1 when the touch did not start at the top.
    public float startY = -1;
    public boolean refreshing;

    public OverlayController(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        this.threshold = 80 * density;
        this.indicator = new ProgressBar(context);
        this.indicator.setVisibility(View.GONE);
        // Drawn above the page that is added after it.
        this.indicator.setTranslationZ(8 * density);
        int size = (int) (40 * density);
        addView(this.indicator, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setRefreshing(boolean refreshing, boolean notify) {
        this.refreshing = refreshing;
        this.indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing && notify && this.listener != null) {
            this.listener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pull(event);
    }

    // Gets the gesture when the page does not take it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return true;
    }

    // True once the pull has passed the threshold: the rest of the gesture is taken from the page.
    public boolean pull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean atTop = true;
                for (int i = 0; i < getChildCount(); i++) {
                    atTop &= !getChildAt(i).canScrollVertically(-1);
                }
                this.startY = atTop ? event.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (this.startY < 0 || event.getY() - this.startY <= this.threshold) {
                    return false;
                }
                this.startY = -1;
                if (!this.refreshing) {
                    setRefreshing(true, true);
                }
                return true;
            default:
                this.startY = -1;
                return false;
        }
    }
}
