/*
 * Lays out a menu child pinned to the left edge and a content child that slides right to reveal
 * it, tracked by a five-value state and a horizontal offset. Animated opening and closing run a
 * Scroller whose frames come from a posted Runnable; each frame shifts the content, and the state
 * snaps to closed or opened when the content reaches either end. Layout places the content from
 * the state and offset, drawing adds edge shadows while the menu is shown, and only open or closed
 * survives saved instance state. Both children must exist under the ids looked up after inflation.
 */
package com.mivavan.onetap.ui.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.belrolia.onetap.R;

public class SimpleRootView extends ViewGroup {
	/**
	 * Duration in milliseconds, as the Scroller takes it.
	 */
	private static final int ANIMATION_DURATION = 150;

	public static final int MENU_CLOSED = 101;
	public static final int MENU_CLOSING = 102;
	public static final int MENU_OPENED = 103;
	public static final int MENU_OPENING = 104;
	public static final int MENU_MOVING = 105;
	
    
    private Scroller mScroller;
	
    /**
     * Holds only whether the menu counts as open, written to the parcel as 1 or 0.
     */
    static class SavedState extends View.BaseSavedState {
        private boolean mIsOpened;

        /**
         * Called from {@link View#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState) {
            super(superState);
        }

        @SuppressWarnings("hiding")
		public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }


            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            mIsOpened = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mIsOpened? 1: 0);
        }
    }
	
    private View mMenu;
    /**
     * How far right the content is shifted, in pixels, kept between 0 and the menu width by
     * setHostLeft.
     */
    private int mHostOffsetX;

    private View mContentView;

    private GradientDrawable mShadowDrawable;
    private GradientDrawable mReverseShadowDrawable;

    private int shadowSize;

	private int mState = MENU_CLOSED;

	
	public SimpleRootView(Context context) {
        this(context, null);
    }

    public SimpleRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SimpleRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScroller = new Scroller(context, new LinearInterpolator());

		// This shadow is darkest at its right end and drawn just left of the content's edge; the
		// lighter reverse one fades rightward from this view's left edge.
		mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				Color.argb(145, 0, 0, 0), 0 });
		mReverseShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				Color.argb(70, 0, 0, 0), 0 });
		shadowSize = getResources().getDimensionPixelSize(R.dimen.slide_menu_shadow_size);
    }

    
    /**
     * The Scroller only computes positions, and the posted runnable applies them. For example,
     * opening a 600 px menu scrolls from 0 by dx 600 over 150 ms; a positive dx marks OPENING and
     * a negative one CLOSING.
     */
    private void startAnimate(int start, int end, long duration) {
        final Scroller scroller = mScroller;
        
        
    	int dx = end - start;
    	scroller.startScroll(start, 0, dx, 0, (int) duration);
    	post(mAnimateRunnable);  
    	
    	if (dx > 0) {
    		mState  = MENU_OPENING;
    	} else {
    		mState  = MENU_CLOSING;
    	}
    }
	/**
	 * Moves the content by the difference from its current left without a layout pass; for
	 * example, a left of 200 and an x of 350 shift it by 150.
	 */
	private void setHostLeft(int x) {
		if (x < 0)
			x = 0;
		if (x > mMenu.getWidth())
			x = mMenu.getWidth();
		
		if (x != mHostOffsetX) {
			mHostOffsetX = x;
			
			mContentView.offsetLeftAndRight(x - mContentView.getLeft());
			postInvalidate();
		}
	}
	
	/* Run on each frame of animation */
    private final Runnable mAnimateRunnable = new Runnable() {
		@Override
        public void run() {
        	final Scroller scroller = mScroller;
        	if (scroller.computeScrollOffset()) {
        		int cur = scroller.getCurrX();

        		// Aborting at the last position makes the next computeScrollOffset return false,
        		// which stops the reposting.
        		final boolean isFinished = (cur == scroller.getFinalX());

        		if (isFinished)
        			scroller.abortAnimation();
        		
        		setHostLeft(cur);
        		
        		post(this);
	        }
        	
    		// This check runs on every frame, not only the last: whenever the content sits at or
    		// beyond either end, the state snaps to CLOSED or OPENED.
    		int hostLeft = mContentView.getLeft();
    		if (hostLeft <= 0)
    			closeMenu();
    		else if (hostLeft >= mMenu.getWidth())
    			openMenu();
        }
    };
	
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();

    	// Stops the frame loop so it does not keep reposting after the view leaves the window.
    	removeCallbacks(mAnimateRunnable);
    }

    /**
     * Always animates from the full menu width to 0, not from the current offset; repeated calls
     * while closing are ignored.
     */
    public void animateCloseMenu() {
    	if (mState == MENU_CLOSING)
    		return;
    	
    	mMenu.setVisibility(VISIBLE);
		startAnimate(mMenu.getWidth(), 0, ANIMATION_DURATION);
    }
    
    /**
     * Snaps without animation: hides the menu and lets the next layout pass put the content back
     * at 0.
     */
    public void closeMenu() {
    	if (mState == MENU_CLOSED)
    		return;
    	
		// Reset to close state
    	mMenu.setVisibility(GONE);
    	
    	mState = MENU_CLOSED;
		mHostOffsetX = 0;
			
		invalidate();
		requestLayout();
    }

    public void animateOpenMenu() {
    	if (mState == MENU_OPENING)
    		return;
    	
    	mMenu.setVisibility(VISIBLE);

		startAnimate(0, mMenu.getWidth(), ANIMATION_DURATION);
    }

    public void openMenu() {
    	if (mState == MENU_OPENED)
    		return;
		
    	mMenu.setVisibility(VISIBLE);
		
    	mState = MENU_OPENED;
		mHostOffsetX = mMenu.getWidth();
				
		invalidate();
		requestLayout();
    }

    public void animateToggle() {
   		// A menu that is already opening or closing keeps going, because the animate methods
   		// ignore repeats; MENU_MOVING matches no case, so nothing happens.
   		switch (mState) {
   		case MENU_CLOSED:
   		case MENU_OPENING:
   			animateOpenMenu();
   			break;
   		case MENU_OPENED:
   		case MENU_CLOSING:
   			animateCloseMenu();
   			break;
   		}
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    	boolean result = false;    	
		// The menu is skipped only while CLOSED; in every other state, opening and closing
		// included, it is drawn with both shadows.
		if (child == mMenu) {
			
			switch (mState) {
			case MENU_CLOSED:
				break;
				
			case MENU_OPENED:
			case MENU_MOVING:
			default:
				result = super.drawChild(canvas, child, drawingTime);
				
				canvas.save();
				
				final int showing = mContentView.getLeft();
				// The shadow's bounds run from -shadowSize to 0, so after this translate it ends
				// at the content's edge, e.g. from 280 to 300 for a size of 20 and a left of 300.
				canvas.translate(showing, 0);
				mShadowDrawable.draw(canvas);

				canvas.restore();
				mReverseShadowDrawable.draw(canvas);
				break;

			}
		} else {
			result = super.drawChild(canvas, child, drawingTime);
		}

		return result;
    }

	public boolean isMenuOpened() {
		return mState == MENU_OPENED;
	}
	
	public boolean isMenuClosed() {
		return mState == MENU_CLOSED;
	}
	
    public View getContentView() {
    	return mContentView;
    }
    
    public View getMenu() {
    	return mMenu;
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();

		mMenu = findViewById(R.id.slidemenu_menu);
		mContentView = findViewById(R.id.slidemenu_content);

		mMenu.setVisibility(GONE);
    }
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
    	final int width = r - l;
    	final int height = b - t;

		// The menu is laid out first, so the getWidth read for MENU_OPENED below reflects this
		// pass.
		mMenu.layout(0, 0, mMenu.getMeasuredWidth(), height);
		
		int contentLeft = 0;
		switch (mState) {
			case MENU_OPENED:
				// Menu opened
				contentLeft = mMenu.getWidth();
				break;
				
			case MENU_CLOSING:
			case MENU_OPENING:
			case MENU_MOVING:
				contentLeft = mHostOffsetX;
				break;
				
			case MENU_CLOSED:
				// Menu closed
				break;
		}		
		mContentView.layout(contentLeft, 0, contentLeft + r - l, b - t);
		
        mShadowDrawable.setBounds(-shadowSize, 0, 0, height);
        mReverseShadowDrawable.setBounds(0, 0, shadowSize / 2, height);
    	
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED is rejected because both children are measured against EXACTLY specs built
        // from these sizes.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(getClass().getName() + " cannot have UNSPECIFIED dimensions");
        }
        
		// menu
        measureChild(mMenu, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		measureChild(mContentView, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		
        setMeasuredDimension(widthSize, heightSize);
    }
 
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores by snapping, not animating; a fresh view is already CLOSED, so closeMenu
        // returns at once.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        if (ss.mIsOpened) {
			openMenu();
        } else {
        	closeMenu();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        
        // A menu in mid-animation is saved as where it was heading; MENU_MOVING matches no case
        // and is saved as closed.
        switch (mState) {
        case MENU_CLOSED:
        case MENU_CLOSING:
        	ss.mIsOpened = false;
        	break;
        case MENU_OPENED:
        case MENU_OPENING:
        	ss.mIsOpened = true;
        	break;
        }

        return ss;
    }
    
}
