// Stand-in for the SlidingMenu library, which can't be had here: only the members the app calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** 侧滑菜单：内容之上左右各一个菜单，点按或横向滑动打开/关闭，无动画。 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0, SLIDING_CONTENT = 1;

    private int mode = LEFT, touchMode = TOUCHMODE_MARGIN, behindWidth, behindOffset;
    private View menu, secondary, shown;
    private OnOpenedListener openedListener;
    private float downX, downY;
    private boolean handled;

    /** 菜单打开时回调 */
    public interface OnOpenedListener {
        void onOpened();
    }

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** 主菜单：RIGHT 模式在右侧，否则在左侧 */
    public void setMenu(int res) {
        menu = inflate(res);
    }

    /** LEFT_RIGHT 模式的右侧菜单 */
    public void setSecondaryMenu(int res) {
        secondary = inflate(res);
    }

    private View inflate(int res) {
        View v = LayoutInflater.from(getContext()).inflate(res, this, false);
        v.setVisibility(GONE);
        addView(v);
        return v;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        behindWidth = 0;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
    }

    // 阴影、渐变、视差此处不做
    public void setShadowWidth(int width) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindScrollScale(float scale) {
    }

    /** 把界面原有内容移入本布局，本布局放到原处 */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW
                ? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content));
        View content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, 0);
        parent.addView(this);
    }

    private View left() {
        return mode == RIGHT ? null : menu;
    }

    private View right() {
        return mode == RIGHT ? menu : mode == LEFT_RIGHT ? secondary : null;
    }

    public void showMenu() {
        open(menu);
    }

    public void toggle() {
        if (isMenuShowing()) {
            close();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return shown != null;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    private void open(View v) {
        close();
        shown = v;
        v.setVisibility(VISIBLE);
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    private void close() {
        if (shown != null) {
            shown.setVisibility(GONE);
            shown = null;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = behindWidth > 0 ? behindWidth : MeasureSpec.getSize(widthSpec) - behindOffset;
        for (View v : new View[]{menu, secondary}) {
            if (v != null) {
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                lp.width = w;
                lp.gravity = v == left() ? Gravity.LEFT : Gravity.RIGHT;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return swipe(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        swipe(e);
        return true;
    }

    /** 横向滑动开关菜单；菜单打开时点菜单外关闭。返回 true 表示本手势由侧滑接管 */
    private boolean swipe(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            handled = shown != null && (downX < shown.getLeft() || downX > shown.getRight());
            if (handled) {
                close();
            }
            return handled;
        }
        if (handled || e.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return handled;
        }
        float dx = e.getX() - downX;
        if (Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || Math.abs(dx) < Math.abs(e.getY() - downY)) {
            return false;
        }
        if (shown != null) {
            if ((shown == left()) == (dx < 0)) {
                close();
                handled = true;
            }
        } else if (touchMode != TOUCHMODE_NONE) {
            int margin = (int) (48 * getResources().getDisplayMetrics().density);
            View v = dx > 0 ? left() : right();
            if (v != null && (touchMode == TOUCHMODE_FULLSCREEN
                    || (dx > 0 ? downX < margin : downX > getWidth() - margin))) {
                open(v);
                handled = true;
            }
        }
        return handled;
    }
}
