/*
 * Popup list of tappable icon-and-label items anchored to a view, built on the inherited
 * PopupWindows window. Items are appended with addActionItem or addSponsoredActionItem; each gets
 * an index from a shared counter, and a tap reports that index to the OnActionItemClickListener
 * and dismisses the popup. show measures the content and keeps it within the right edge of the
 * screen. It opens above or below the anchor, whichever has more room, and shrinks its height when
 * it does not fit.
 */
package com.mivavan.onetap.ui.actionpanel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivavan.onetap.util.SizedDrawable;
import com.belrolia.onetap.R;

public class QuickActionPanel extends PopupWindows {
	
	public interface IQuickActionCreatable {
        public QuickActionPanel create();
    }

    private View mRootView;
    private LinearLayout mItemHolder;
    private LayoutInflater inflater;
    /**
     * Next item index; both add methods share it, so adding a regular, a sponsored and a regular
     * item gives 0, 1, 2.
     */
    private int mChildCount = 0;
    private OnActionItemClickListener mListener;
    /**
     * Pixel size used for both the width and the height of every item icon.
     */
    private int iconSize;
    
    public QuickActionPanel(Context context) {
        super(context);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.quick_action_icon_size);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionpane_shadow));
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the wrap-content layout params are set by hand below.
        mRootView = inflater.inflate(R.layout.action_panel, null);
        mItemHolder = (LinearLayout) mRootView.findViewById(R.id.layout_item_holder);
        mRootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setContentView(mRootView);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Unlike addActionItem, the click handler sits on the whole inflated row, and the label is a
     * child text view inside it.
     */
    public void addSponsoredActionItem(Drawable icon, String title) {
        View view = inflater.inflate(R.layout.action_panel_sponsored_item, null);
        TextView item = (TextView) view.findViewById(R.id.text_panel_item);
        if (icon != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(new SizedDrawable(icon,iconSize,iconSize), null, null, null);
        }
        item.setText(title);
        final int pos = mChildCount;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has to be set before any item is tapped.
                mListener.onItemClick(pos);
                dismiss();
            }
        });
        mItemHolder.addView(view);
        mChildCount++;
    }

    public void addActionItem(Drawable icon, String title) {
        TextView item = (TextView) inflater.inflate(R.layout.action_panel_item, null);
        if (icon != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(new SizedDrawable(icon,iconSize,iconSize), null, null, null);
        }
        item.setText(title);
        final int pos = mChildCount;
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(pos);
                dismiss();
            }
        });
        mItemHolder.addView(item);
        mChildCount++;
    }

    public void addActionItem(int icon, int title) {
        addActionItem(mContext.getResources().getDrawable(icon), mContext.getResources().getString(title));
    }
    
    public void show(View anchor) {
        show(anchor, null);
    }
    
    /**
     * anchorMarginRect offsets each edge of the anchor's screen rectangle, e.g. a top of -10 and a
     * bottom of 10 grow it by 10 pixels up and 10 pixels down.
     */
    public void show (View anchor, Rect anchorMarginRect) {
        preShow();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        if (anchorMarginRect != null) {
			anchorRect.top += anchorMarginRect.top;
			anchorRect.right += anchorMarginRect.right;
			anchorRect.bottom += anchorMarginRect.bottom;
			anchorRect.left += anchorMarginRect.left;
		}

        mRootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int rootHeight = mRootView.getMeasuredHeight();
        int rootWidth = mRootView.getMeasuredWidth();

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        int xPos;
		// When the popup would run off the right edge, it is shifted left so its right edge lines
		// up with the anchor's: anchor left 900, width 100 and popup width 300 on a 1080 screen
		// give 700.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
		} else {
			xPos = anchorRect.left;
		}

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // Opens on the side with more room, and a tie opens below. An anchor from 1500 to 1600 on
        // a 1920 screen leaves 1500 above and 320 below, so it opens above, and a 400 tall popup
        // starts at 1100.
        boolean onTop = dyTop > dyBottom;

        int yPos;
        if (onTop) {
            // If it is taller than the space above, both the layout and window height are limited
            // to dyTop minus the anchor height, and it still ends at the anchor's top edge.
            if (rootHeight > dyTop) {
                LayoutParams l = mRootView.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
                mWindow.setHeight(l.height);
                yPos = anchorRect.top - l.height;
            } else {
                yPos = anchorRect.top - rootHeight;
            }
            mWindow.setAnimationStyle(R.style.ActionPanelRaiseUp);
        } else {
            // Below the anchor, the popup starts at the anchor's bottom edge and is cut to the
            // remaining screen height if it is taller.
            yPos = anchorRect.bottom;
            if (rootHeight > dyBottom) { 
                LayoutParams l = mRootView.getLayoutParams();
                l.height = dyBottom;
                mWindow.setHeight(dyBottom);
            }
            mWindow.setAnimationStyle(R.style.ActionPanelDropdown);
        }

        afterShow();
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public interface OnActionItemClickListener {
        public void onItemClick(int pos);
    }
}
