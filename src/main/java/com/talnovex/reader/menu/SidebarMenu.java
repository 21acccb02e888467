/*
 * Hosts two full-size frames, the menu behind and the content above, and shows the menu by
 * translating the content frame right. Every position is the content's translationX, from 0 when
 * closed to openOffset when open. setOffset applies a position, drags move it directly, and
 * slideTo animates it with the Scroller, one step per frame. Touches either pass through to the
 * content, start a drag, or are a tap that closes an open menu. dispatchDraw paints the fade and
 * the shadow.
 */
package com.talnovex.reader.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Sliding sidebar. The activity's content lies above and the menu layout behind; opening the menu
 * slides the content aside until only the behind offset of it stays in view, with the shadow at its
 * edge and the menu faded by the fade degree while it is partly covered.
 */
public class SidebarMenu extends FrameLayout {
	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final Scroller scroller;
	/**
	 * Views whose on-screen area never starts a drag.
	 */
	private final ArrayList<View> ignoredViews = new ArrayList<View>();
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private Drawable shadowDrawable;
	private int shadowWidth, behindOffset;
	private float fadeDegree;
	/**
	 * 1 lets a drag start anywhere on the content; otherwise only an open menu is dragged shut.
	 */
	private int touchModeAbove;
	/**
	 * canDrag is fixed at touch down; dragging turns true once checkDrag sees a sideways move past
	 * the slop.
	 */
	private boolean menuShowing, canDrag, dragging;
	private float downX, downY, lastX;

	// Steps the slide started by slideTo, once a frame until the scroller finishes.
	private final Runnable slideStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setOffset(scroller.getCurrX());
				ViewCompat.postOnAnimation(SidebarMenu.this, this);
			}
		}
	};

	public SidebarMenu(Context context) {
		super(context);
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		addView(behindView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(aboveView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOffset(0);
	}

	public void setContent(int layoutRes) {
		aboveView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, aboveView);
	}

	/**
	 * Inflates the menu layout (with its fragments) behind the content.
	 */
	public void setMenu(int layoutRes) {
		behindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behindView);
	}

	/**
	 * Moves the activity's view into the content above and puts this menu in its place: the whole
	 * window below the decor for slideStyle 0, the content below the title bar for 1.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == 0
				? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content));
		// The first child is the activity's root view; it moves into the content frame so the menu
		// can slide it as a whole.
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		aboveView.removeAllViews();
		aboveView.addView(content);
		// The content hides the menu only with an opaque background, the window's.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
		// A theme without windowBackground gives id 0, which leaves the content frame with no
		// background.
		aboveView.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setShadowDrawable(int res) {
		shadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	/**
	 * The width of the content strip left in view when the menu is open; the menu keeps clear of it.
	 */
	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
		((LayoutParams) behindView.getLayoutParams()).rightMargin = behindOffset;
		behindView.requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * Mode 0, the menu on the left, is the only one used and laid out.
	 */
	public void setMode(int mode) {
	}

	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		// The flag flips at once, before the animation, so isMenuShowing reports the target state.
		menuShowing = !menuShowing;
		slideTo(menuShowing ? openOffset() : 0);
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0);
	}

	/**
	 * The content's x when the menu is open.
	 */
	private int openOffset() {
		// For example, a 480 px wide view with a 60 px behind offset opens to x = 420; before
		// layout the width is 0 and the result is clamped to 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	private void setOffset(int x) {
		aboveView.setTranslationX(x);
		// Hidden only when fully closed, so the menu draws nothing and gets no touches; it shows
		// while the menu is open or the content is away from 0.
		behindView.setVisibility(menuShowing || x != 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void slideTo(int x) {
		int from = (int) aboveView.getTranslationX();
		// Starting from the current translation lets a slide reverse midway, and removing the old
		// step keeps two chains from stepping the same scroller.
		setOffset(from);
		removeCallbacks(slideStep);
		// Takes 250 ms, starting at the current x and moving by the distance to the target; for
		// example, going from 100 to 420 scrolls by +320.
		scroller.startScroll(from, 0, x - from, 0, 250);
		ViewCompat.postOnAnimation(this, slideStep);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new width changes openOffset, so any running slide stops and the content jumps to the
		// right place for the current state.
		scroller.abortAnimation();
		setOffset(menuShowing ? openOffset() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) aboveView.getTranslationX();
		if (x <= 0) {
			return;
		}
		// The uncovered menu darkens by the fade degree, fully at the start of the slide.
		fadePaint.setColor(Color.argb((int) (255 * fadeDegree * (1 - x / (float) openOffset())), 0, 0, 0));
		canvas.drawRect(0, 0, x, getHeight(), fadePaint);
		if (shadowDrawable != null) {
			shadowDrawable.setBounds(x - shadowWidth, 0, x, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	private boolean isOnContent(MotionEvent ev) {
		return ev.getX() >= aboveView.getTranslationX();
	}

	private boolean isOverIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	private void startTouch(MotionEvent ev) {
		downX = lastX = ev.getX();
		downY = ev.getY();
		dragging = false;
		// A drag needs the finger on the content and off ignored views, with either touch mode 1
		// or an open menu.
		canDrag = isOnContent(ev) && !isOverIgnoredView(ev) && (touchModeAbove == 1 || menuShowing);
	}

	// A drag starts once the finger has moved sideways past the touch slop, and more than up or down.
	private boolean checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// For example, with a 16 px slop, a move of 20 px sideways and 30 px down is not a drag.
		if (!dragging && canDrag && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			lastX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				// With the menu open, the strip of content in view takes the touch: a tap closes.
				return menuShowing && isOnContent(ev);
			case MotionEvent.ACTION_MOVE:
				// Once a drag starts, returning true takes the rest of the gesture from the
				// children and sends it to onTouchEvent.
				return checkDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				// Returning false on down means no later events of that gesture reach this view.
				return canDrag || menuShowing && isOnContent(ev);
			case MotionEvent.ACTION_MOVE:
				if (checkDrag(ev)) {
					float x = aboveView.getTranslationX() + ev.getX() - lastX;
					setOffset((int) Math.max(0, Math.min(openOffset(), x)));
					lastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					// Released past half way the menu opens, else it closes.
					menuShowing = aboveView.getTranslationX() > openOffset() / 2;
					slideTo(menuShowing ? openOffset() : 0);
				} else if (menuShowing) {
					// A tap on the visible strip of content closes an open menu.
					showContent();
				}
				dragging = false;
				break;
		}
		return true;
	}
}
