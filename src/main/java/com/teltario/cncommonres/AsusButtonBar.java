/*
 * Lays out up to five buttons in equal-width slots and tracks which one is selected, keyed by a
 * caller-chosen button id rather than the view id. addButton, getButton and removeButton keep the
 * mButtons list and the child views of the button area in step. selectButton and clearSelection
 * push the selected or cleared state to every button and record the id in mSelectButtonId. That id
 * is the only state written on save, since child state saving is suppressed, and restoring replays
 * it through selectButton.
 */
package com.teltario.cncommonres;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AsusButtonBar extends LinearLayout {

	private List<AsusButtonBarButton> mButtons;
	/**
	 * Cap on buttons; addButton refuses a sixth.
	 */
	private final int BUTTON_NUM = 5;
	private Context mContext;
	LinearLayout mButtonArea;
	/**
	 * Caller-chosen id of the selected button, or -1 after clearSelection and before any
	 * selection.
	 */
	private int mSelectButtonId;
	
	public AsusButtonBar(Context context) {
		super(context);
		mSelectButtonId = -1;
		inflateView(context);
	}

	public AsusButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelectButtonId = -1;
		inflateView(context);
	}

	public AsusButtonBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSelectButtonId = -1;
		inflateView(context);
	}
	
	/**
	 * Every constructor calls this, so the list and button area exist before any add, select or
	 * setEnabled call.
	 */
	private void inflateView(Context context) {
		mContext = context;
		inflate(context, R.layout.cnasusres_button_bar, this);
		mButtonArea = (LinearLayout) findViewById(R.id.button_area);
		mButtons = new ArrayList<AsusButtonBarButton>();
	}
	
	/**
	 * Returns false without adding when five buttons are present or when a button already has this
	 * id. A zero width with weight 1.0 splits the row equally, so with three buttons each takes a
	 * third. generateViewId gives each button a unique view id, separate from button_id.
	 */
	public boolean addButton(int button_id, int drawable_res, String text) {
		boolean result = false;
		if(mButtons.size() < BUTTON_NUM && getButton(button_id) == null) {
			AsusButtonBarButton button = new AsusButtonBarButton(mContext);
			button.setButton(button_id, drawable_res, text);
			LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			button.setLayoutParams(param);
			button.setId(View.generateViewId());
			button.setSaveEnabled(true);
			mButtons.add(button);
			mButtonArea.addView(button);
			result = true;
		}
		return result;
	}
	
	/**
	 * Linear search by caller id; returns null when no button matches.
	 */
	public AsusButtonBarButton getButton(int button_id) {
		for(AsusButtonBarButton button : mButtons) {
			if(button.getButtonId() == button_id) return button;
		}
		return null;
	}
	
	public boolean removeButton(int button_id) {
		AsusButtonBarButton button = getButton(button_id);
		if(button != null) {
			mButtonArea.removeView(button);
			mButtons.remove(button);
			return true;
		} else
			return false;
	}
	
	/**
	 * Every button is told its state, so a previous selection is cleared. The id is stored even
	 * when no button has it, which leaves all buttons unselected.
	 */
	public void selectButton(int button_id) {
		for(AsusButtonBarButton button : mButtons) {
			if(button.getButtonId() == button_id) {
				button.selectButton(true);
			} else {
				button.selectButton(false);
			}
		}
		mSelectButtonId = button_id;
	}
	
	public void clearSelection() {
		for(AsusButtonBarButton button : mButtons) {
			button.selectButton(false);
		}
		mSelectButtonId = -1;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only buttons already added are changed; a button added later keeps its own enabled
		// state.
		for(AsusButtonBarButton button : mButtons) {
			button.setEnabled(enabled);
		}
	}
	
    /**
     * Carries the selected button id across save and restore.
     */
    static class SavedState extends BaseSavedState {
        int state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the id after the superclass fields, in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            state = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.state = mSelectButtonId;
        return ss;
    }
    
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mSelectButtonId = ss.state;
        // Replays the selection, so the buttons must have been added again before restore runs for
        // them to show it.
        selectButton(mSelectButtonId);
    }
    
    /**
     * Freezes only this view, so the buttons' own state is not saved separately and the bar's
     * saved id is the only source of selection.
     */
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }
    
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
