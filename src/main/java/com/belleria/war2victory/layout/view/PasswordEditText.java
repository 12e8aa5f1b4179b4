/*
 * Keeps a text field to characters from U+0000 to U+00FF. After inflation, a watcher is attached
 * that runs on every text change. It strips every other character, trims surrounding whitespace,
 * and writes the cleaned text back with the cursor at the end.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

public class PasswordEditText extends EditText
{
    public Pattern invalidCharPattern;
        
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // The watcher is attached here, not in the constructors, so only views that complete XML
        // inflation get the filtering.
        this.addTextChangedListener(new PasswordTextWatcher());
    }
    
    public PasswordEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        invalidCharPattern = Pattern.compile("[^\\x00-\\xff]");
    }
    
    public PasswordEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        invalidCharPattern = Pattern.compile("[^\\x00-\\xff]");
    }
    
    public class PasswordTextWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            String str = s.toString();
            if (TextUtils.isEmpty(str)) return;
            String trimmed;
            
            if (TextUtils.isEmpty(str)) {
                trimmed = str;
            } else {
                // Removes each char outside 0x00–0xFF, then trims the result; e.g. " ab中" becomes
                // "ab".
                trimmed = PasswordEditText.this.invalidCharPattern.matcher(str).replaceAll("").trim();
            }
            
            if (!str.equals(trimmed)) {
                // setText fires this watcher again, but the second pass finds nothing to strip, so
                // the equals check ends the cycle. The selection then puts the cursor after the
                // last character.
                setText(trimmed);
                setSelection(trimmed.length());
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    }
}
