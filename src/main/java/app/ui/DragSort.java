package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be dragged into a new order by their left edge (where the grabber is
 * drawn). On release the adapter, a DragSortListener, is told to move the row from where the drag
 * started to the row under the finger.
 */
public class DragSort extends ListView {
    public interface DragSortListener {
        void moveItem(int from, int to);
    }

    private final int grabberWidth;
    private int dragFrom = INVALID_POSITION;

    public DragSort(Context context, AttributeSet attrs) {
        super(context, attrs);
        grabberWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < grabberWidth) {
            dragFrom = pointToPosition((int) event.getX(), (int) event.getY());
            if (dragFrom != INVALID_POSITION) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                if (to != INVALID_POSITION) {
                    ((DragSortListener) getAdapter()).moveItem(dragFrom, to);
                }
                dragFrom = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                break;
        }
        return true;
    }
}
