/*
 * Turns touches on a RecyclerView into item clicks. onInterceptTouchEvent finds the row under each
 * event and feeds the event to a GestureDetector. Only when the detector reports the lift of a
 * single tap is the listener called, with that row and its adapter position. Events over empty
 * space never reach the detector.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a row, with the row's adapter position.
 */
class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final OnItemClickListener listener;

    RecyclerTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only the lift of a single tap is taken; scrolls and long presses are not.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a row with no
            // adapter position, and the listener receives it unchanged.
            listener.onItemClick(row, rv.getChildAdapterPosition(row));
        }
        // Returning false never claims the gesture, so scrolling and the rows' own touch handling
        // go on as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
