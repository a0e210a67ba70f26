/*
 * Hides the soft keyboard and clears the focus of the touched view whenever a touch event reaches
 * this listener.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

@SuppressLint("ClickableViewAccessibility")
public class ParentViewTouchListener implements View.OnTouchListener {

    private Context context;

    public ParentViewTouchListener(Context context){
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
        // Returns false so the touch is not consumed and the view still handles it. The work runs
        // for every motion event delivered, whether down, move or up.
        return false;
    }
}
