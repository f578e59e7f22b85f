// Stand-in for the sliding-up panel library (served, but not the support libraries it needs): a
// small working two-child layout. The first child is the main area; the second, the panel, shows
// only its own first child while collapsed and its whole height while expanded. A tap on the panel
// toggles it, and a tap on the main area while expanded goes to the fade click listener.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        /**
         * Only two states here; the library also has ANCHORED, HIDDEN and DRAGGING.
         */
        EXPANDED, COLLAPSED
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<PanelSlideListener>();
    private PanelState state = PanelState.COLLAPSED;
    private OnClickListener fadeOnClickListener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public void setPanelState(PanelState newState) {
        if (newState == state) {
            return;
        }
        PanelState previousState = state;
        state = newState;
        requestLayout();
        for (PanelSlideListener listener : listeners) {
            // The state jumps straight to 0 or 1 here, while the library reports each offset as
            // the panel slides.
            listener.onPanelSlide(getChildAt(1), newState == PanelState.EXPANDED ? 1f : 0f);
            listener.onPanelStateChanged(getChildAt(1), previousState, newState);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == PanelState.EXPANDED && fadeOnClickListener != null) {
                    fadeOnClickListener.onClick(view);
                }
            }
        });
        getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPanelState(state == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = getChildAt(1);
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        int header = ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - header, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View panel = getChildAt(1);
        int header = ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
        // The collapsed height is the panel's first child here, not a set panel height as in the
        // library.
        int shown = state == PanelState.EXPANDED ? panel.getMeasuredHeight() : header;
        int height = bottom - top;
        getChildAt(0).layout(0, 0, right - left, height - header);
        panel.layout(0, height - shown, right - left, height - shown + panel.getMeasuredHeight());
    }
}
