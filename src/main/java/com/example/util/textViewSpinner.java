/*
 * A text view that works as a spinner. Tapping it hides the soft keyboard and opens a Holo-themed
 * list dialog of its entries; picking one shows that entry as the view's text and reports its
 * index to an optional listener. Entries come from the android:entries attribute, from
 * setmEntries, or from setKeyValueEntries, which also keeps a key-to-value map for
 * case-insensitive lookups in both directions. The prompt stays as the text until a choice is
 * made.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class textViewSpinner extends androidx.appcompat.widget.AppCompatTextView implements View.OnClickListener {

    private Context context;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * -1 until the user picks an item; only the dialog callback changes it.
     */
    private int mSelection;
    private String mPrompt;
    /**
     * Empty means the hint is used. onClick copies the hint in here, so once a non-empty hint has
     * been copied, later changes to the hint are not picked up.
     */
    private String customTitle = "";
    private CharSequence[] mEntries;
    /**
     * Map order sets the dialog order: entry i shown in the list is the i-th value.
     */
    private LinkedHashMap<String,String> keyValueEntries = new LinkedHashMap<>();
    private OnItemSelectedListener mListener;

    public textViewSpinner(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public textViewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public textViewSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    /**
     * The attribute branch runs only for the constructors that receive an AttributeSet. With no
     * attributes, mEntries stays null until one of the setters fills it.
     */
    private void init(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.textViewSpinner);

            mPrompt = a.getString(R.styleable.textViewSpinner_android_prompt);
            mEntries = a.getTextArray(R.styleable.textViewSpinner_android_entries);

            a.recycle();
        }
        mSelection = -1;
        // A missing prompt becomes an empty string, so the starting text is empty rather than
        // null.
        mPrompt = mPrompt == null ? "" : mPrompt;
        setText(mPrompt);
        setOnClickListener(this);
    }

    /**
     * Leaves keyValueEntries unchanged, so key lookups still use the map that was set last.
     */
    public void setmEntries(CharSequence[] charSequences){
        mEntries = charSequences;
    }

    public void setKeyValueEntries(LinkedHashMap<String,String> data){
        keyValueEntries = data;
        Object[] values = keyValueEntries.values().toArray();
        // The values are copied in map order into a CharSequence[], the type setItems takes;
        // String values fit that array type.
        mEntries = Arrays.copyOf(values, values.length, CharSequence[].class);
    }

    /**
     * Linear scan where the first value equal ignoring case wins; returns an empty string when
     * nothing matches. For example, with {"US":"United States"}, looking up "united states"
     * returns "US".
     */
    public String getKeyByValue(String value){
        for(Map.Entry<String,String> entry : keyValueEntries.entrySet()){
            if(entry.getValue().equalsIgnoreCase(value)){
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Mirror of getKeyByValue: returns the value of the first key equal ignoring case, or an empty
     * string.
     */
    public String getValueByKey(String key){
        for(Map.Entry<String,String> entry : keyValueEntries.entrySet()){
            if(entry.getKey().equalsIgnoreCase(key)){
                return entry.getValue();
            }
        }
        return "";
    }

    public void setCustomTitle(String title){
        customTitle = title;
    }


    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {

        customTitle = customTitle.equals("") ? Objects.toString(this.getHint(), "") : customTitle;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(customTitle);
        // The span covers the whole title, so it is drawn white on the dark Holo dialog.
        stringBuilder.setSpan(foregroundColorSpan, 0, customTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Dialog))
                .setTitle(stringBuilder)
                .setItems(mEntries, (dialog, which) -> {
                    // The index and the text are set before the listener runs, so the listener
                    // already sees the new text and selection.
                    mSelection = which;

                    setText(mEntries[mSelection]);

                    if (mListener != null) {
                        mListener.onItemSelected(which);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
