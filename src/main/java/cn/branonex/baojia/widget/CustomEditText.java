/*
 * EditText that hands each key-down event to an optional listener before the input method gets it,
 * then lets normal dispatch continue.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public interface OnKeyListener{
        void onKeyEvent(KeyEvent event);
    }

    public OnKeyListener listener;

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_DOWN is forwarded, so the listener hears each press once. The event is never
        // consumed here, and super still decides the result.
        if(event.getAction()==KeyEvent.ACTION_DOWN && listener != null){
            listener.onKeyEvent(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public OnKeyListener getListener() {
        return listener;
    }

    public void setListener(OnKeyListener listener) {
        this.listener = listener;
    }
}
