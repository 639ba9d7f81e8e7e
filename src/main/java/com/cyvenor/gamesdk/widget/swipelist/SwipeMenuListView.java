/*
 * Wraps every row of the given adapter in a MenuRow that layers the adapter's view over a
 * right-aligned button menu. A horizontal drag slides the content left to expose the menu. On a
 * down, onTouchDown records the start point and the row. Once a move passes startSwipe, the list
 * cancels its own handling and each move sets the row's offset; up or cancel then snaps the row
 * fully open or closed. mOpenRow remembers the open row, and a down elsewhere closes it.
 * setMenuCreator must be called before rows are built, because each row builds its menu once.
 */
package com.cyvenor.gamesdk.widget.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 支持左滑显示菜单的ListView，菜单由{@link SwipeMenuCreator}创建
 */
public class SwipeMenuListView extends ListView {

    /**
     * 菜单项点击回调
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true：保持菜单打开 false：关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only when a MenuRow is constructed; a row built without it has an empty menu and cannot
     * swipe.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Horizontal travel, in pixels, that a finger must exceed before a move counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Start point of the current gesture, used both for the slop test and as the origin of the
     * drag offset.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True from the move that starts a swipe until up or cancel. It is only ever set while
     * mTouchRow is non-null, so moves during a swipe always have a row.
     */
    private boolean mSwiping;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * 关闭已打开的菜单
     */
    public void closeMenu() {
        if (mOpenRow != null) {
            mOpenRow.swipe(0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here as well because a child that takes the gesture keeps the
            // down from reaching this list's onTouchEvent. Recording it twice just rewrites the
            // same values.
            onTouchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Intercepting takes the rest of the gesture away from the child under the finger.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipe(ev)) {
                    // An open row drags from its open offset. With a 200 px menu, a finger moved
                    // 50 px right gives swipe(-200 + 50) = -150; a closed row moved 80 px left
                    // gives -80.
                    float start = mTouchRow == mOpenRow ? -mTouchRow.getMenuWidth() : 0;
                    mTouchRow.swipe(start + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps open once more than half the menu is exposed. With a 200 px menu, an
                    // offset of -120 opens fully and -90 closes.
                    if (-mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2f) {
                        mTouchRow.swipe(-mTouchRow.getMenuWidth());
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.swipe(0);
                        // Dragging the open row back past the halfway point closes it, so it is no
                        // longer the open row.
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onTouchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Keeps only a wrapped row that allows swiping and has menu width; otherwise moves stay
        // with the list.
        mTouchRow = child instanceof MenuRow && ((MenuRow) child).canSwipe() ? (MenuRow) child : null;
        // A down anywhere but on the open row, including outside any row, closes the open menu.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            closeMenu();
        }
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // No swipe starts when there is no row, the travel is within slop, or the move is at least
        // as vertical as horizontal. With slop 16, dx 20 and dy 5 starts a swipe, while dx 20 and
        // dy 25 lets the list scroll.
        if (mSwiping || mTouchRow == null || Math.abs(dx) <= mTouchSlop
                || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
            return mSwiping;
        }
        mSwiping = true;
        // Sending a copy of the event as a cancel makes the list drop its press and scroll
        // tracking. The copy is recycled because obtain takes it from a pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * 包装列表项，在内容右侧放置菜单
     */
    private class MenuRow extends FrameLayout {
        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        private View mContentView;
        private int mPosition;
        private boolean mSwipeEnabled;
        private int mMenuWidth;

        /**
         * Each row builds its menu once, and a recycled row keeps that menu for every position it
         * shows. mMenuWidth is the sum of the item widths, for example 120 + 80 = 200.
         */
        MenuRow(Context context) {
            super(context);
            mMenu = new SwipeMenu(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                mMenuView.addView(createItemView(mMenu.getMenuItem(i), i));
                mMenuWidth += mMenu.getMenuItem(i).getWidth();
            }
            mMenuView.setVisibility(INVISIBLE);
            // The menu is added before any content, so the content added later in bind draws over
            // it until translated.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            if (item.getIcon() != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.getIcon());
                itemView.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                itemView.addView(title);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes after the click when there is no listener or when the
                    // listener returns false.
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                }
            });
            return itemView;
        }

        void bind(View content, int position, boolean swipeEnabled) {
            // The inner adapter may hand back the recycled content view, so the view is swapped
            // only when a different one comes back.
            if (content != mContentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = content;
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mPosition = position;
            mSwipeEnabled = swipeEnabled;
            // A recycled row now shows another position, so any open state is cleared and the
            // offset is reset.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
            swipe(0);
        }

        boolean canSwipe() {
            return mSwipeEnabled && mMenuWidth > 0;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            return mContentView == null ? 0 : mContentView.getTranslationX();
        }

        void swipe(float offset) {
            // Clamped to [-menuWidth, 0]: with a width of 200, -250 becomes -200 and 30 becomes 0.
            float x = Math.max(-mMenuWidth, Math.min(0, offset));
            if (mContentView != null) {
                mContentView.setTranslationX(x);
            }
            // Hidden when closed, so the menu buttons are drawn and touchable only while part of
            // the menu is exposed.
            mMenuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 把原适配器的每一项包进{@link MenuRow}
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            // The row's old content is offered as convertView so the inner adapter's own recycling
            // still works. View types are delegated below, so a recycled row holds content of the
            // matching type.
            View content = mAdapter.getView(position, row.mContentView, row);
            // An adapter that is not a BaseSwipListAdapter allows swiping on every row; a
            // BaseSwipListAdapter is asked per position.
            boolean swipeEnabled = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            row.bind(content, position, swipeEnabled);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered straight on the inner adapter, so its change notifications
            // reach the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
