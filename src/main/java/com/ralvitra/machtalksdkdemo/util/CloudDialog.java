/*
 * Wraps an Android Dialog with a title, content, buttons and an optional auto-dismiss countdown;
 * nested subclasses each inflate their own layout. The base constructor creates the styled Dialog,
 * and each subclass then sets a content view and binds only the views that layout has, so setters
 * work only on those views. When isTimer is set, show starts a one-second Timer whose ticks reach
 * handler; handler runs the timeout callback and dismisses once showTime ticks have passed.
 * dismiss cancels the timer and drops the Dialog.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.widget.NumberPicker;
import com.ralvitra.machtalksdkdemo.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CloudDialog 
{
    /**
     * Runs when the countdown reaches showTime; it is set by setTimeoutCallback and can only fire
     * when isTimer is true.
     */
    protected DialogCallback callback;

    /**
     * Number of one-second ticks before the timeout; the default of 30 gives a limit of roughly 30
     * seconds.
     */
    protected int showTime = 30;

    protected TextView title, content;
    
    protected ListView listview;

    protected TextView positive, negative, cancel;

    private Context context;

    protected LinearLayout layoutBottom;

    protected Dialog dialog;

    /**
     * Only ProcessDialog sets this to true; without it, show creates a Timer but schedules nothing
     * on it.
     */
    protected boolean isTimer;

    /**
     * Ticks counted since show. The Timer thread increments it and handler reads it on the
     * dialog's thread; it is never reset.
     */
    protected int current;

    /**
     * Cancelled by dismiss, by handler at timeout and by the dismiss listener. Once dismiss or the
     * listener has set it to null, show makes a new Timer.
     */
    protected Timer timer;

    protected DialogCallback positiveCallback, negativeCallback;

    public CloudDialog()
    {

    }

    /**
     * Creates the Dialog with the all_dialog style and stops outside taps from closing it.
     * Subclasses must set a content view and bind their views before any setter is used.
     */
    public CloudDialog(Context context)
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        this.context = context;
        dialog = new Dialog(this.context, R.style.all_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // However the dialog closes (back key too), its timer stops with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }

    /**
     * Sets both the tick limit and what runs at timeout. It has an effect only on dialogs with
     * isTimer, and should be called before show, because handler compares against showTime on
     * every tick.
     */
    public void setTimeoutCallback(int showTime, DialogCallback dialogCallback)
    {
        this.showTime = showTime;
        callback = dialogCallback;
    }

    /**
     * An empty or null name keeps the layout's label but still replaces the callback. This
     * requires negative to be bound, and only NormalDialog binds it.
     */
    public void setNegativeButton(String buttonName, DialogCallback dialogCallback)
    {
        if (!TextUtils.isEmpty(buttonName))
        {
            negative.setText(buttonName);
        }
        negativeCallback = dialogCallback;
    }

    /**
     * Works like setNegativeButton for the confirm view. NormalDialog, TipDialog, NumberDialog and
     * EnumListDialog bind positive; ListviewDialog and ProcessDialog do not.
     */
    public void setPositiveButton(String buttonName, DialogCallback dialogCallback)
    {
        if (!TextUtils.isEmpty(buttonName))
        {
            positive.setText(buttonName);
        }
        positiveCallback = dialogCallback;
    }

    public void setNegativeButton(int resId, DialogCallback dialogCallback)
    {
        setNegativeButton(context.getResources().getString(resId), dialogCallback);
    }

    public void setPositiveButton(int resId, DialogCallback dialogCallback)
    {
        setPositiveButton(context.getResources().getString(resId), dialogCallback);
    }

    /**
     * Null-checked, so on subclasses without a cancel view it does nothing.
     */
    public void hideNegativeButton()
    {
        if (negative != null)
        {
            negative.setVisibility(View.GONE);
        }
    }

    /**
     * With false, the back key no longer dismisses the dialog; touch-outside behaviour is set
     * separately in the constructors.
     */
    public void setCancelable(boolean flag)
    {
        dialog.setCancelable(flag);
    }

    /**
     * Also returns false after dismiss, because dismiss drops the Dialog reference.
     */
    public boolean isShowing()
    {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    /**
     * Two-button dialog that shows either a text message or, when built with isEdit, an input
     * field whose text controls whether confirm is enabled.
     */
    public static class NormalDialog extends CloudDialog implements OnClickListener
    {
        private boolean isEdit;
        
        private EditText edit;
        
        public EditText getEdit()
        {
            return edit;
        }
        
        /**
         * Replaces any existing filters on the field with a single length limit.
         */
        public void setEditMaxLength(int length){
            edit.setFilters(new InputFilter[] {new LengthFilter(length)});
        }

        public NormalDialog(Context context)
        {
            this(context, false);
        }

        public NormalDialog(Context context, boolean isEdit)
        {
            super(context);
            this.isEdit = isEdit;
            isTimer = false;
            dialog.setContentView(R.layout.dialog);
            layoutBottom = (LinearLayout) (dialog.findViewById(R.id.layout_bottom));
            title = (TextView) dialog.findViewById(R.id.title);
            content = (TextView) dialog.findViewById(R.id.content);
            edit = (EditText) dialog.findViewById(R.id.edit);
            negative = (TextView) dialog.findViewById(R.id.cancle);
            positive = (TextView) dialog.findViewById(R.id.confirm);
            negative.setOnClickListener(this);
            positive.setOnClickListener(this);

            if (isEdit)
            {
                content.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                // Confirm is disabled while the field is empty or holds only whitespace. Typing
                // two spaces makes onTextChanged enable it because the text is non-empty;
                // afterTextChanged then finds the trimmed string empty and disables it again.
                edit.addTextChangedListener(new TextWatcherHelp()
                {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count)
                    {
                        if (!TextUtils.isEmpty(edit.getText()))
                        {
                            positive.setEnabled(true);
                        }
                        else
                        {
                            positive.setEnabled(false);
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        super.afterTextChanged(s);
                        if (s.toString().trim().equals(""))
                        {
                            positive.setEnabled(false);
                        }
                    }


                });

            }
            else
            {
                // In plain message mode confirm stays enabled and nothing here disables it.
                positive.setEnabled(true);
            }
        }

        /**
         * Unlike the base version, null is ignored and an empty string is set instead of hiding
         * the view. In edit mode the cursor moves to the end of the inserted text.
         */
        @Override
        public void setContent(String contents)
        {
            if (contents != null)
            {
                if (isEdit)
                {
                    edit.setText(contents);
                    edit.setSelection(contents.length());
                }
                else
                {
                    content.setText(contents);
                }
            }
        }

        /**
         * Runs the callback before dismissing, so a callback can still read getEdit while the
         * dialog is open. Any clicked view other than confirm is treated as the negative button.
         */
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.confirm)
            {
                if (positiveCallback != null)
                    positiveCallback.perform();
                if (dialog != null)
                {
                    dismiss();
                }
            }
            else
            {
                if (negativeCallback != null)
                    negativeCallback.perform();
                if (dialog != null)
                {
                    dismiss();
                }
            }
        }
    }
    
    /**
     * Single-button notice that binds only title, content and confirm, so the negative-button
     * setters must not be used on it.
     */
    public static class TipDialog extends CloudDialog implements OnClickListener
    {

        public TipDialog(Context context)
        {
            super(context);
            isTimer = false;
            dialog.setContentView(R.layout.tip_dialog);
            title = (TextView) dialog.findViewById(R.id.title);
            content = (TextView) dialog.findViewById(R.id.content);
            positive = (TextView) dialog.findViewById(R.id.confirm);
            positive.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.confirm)
            {
                if (positiveCallback != null)
                    positiveCallback.perform();
                if (dialog != null)
                {
                    dismiss();
                }
            }
        }
    }
    
    /**
     * Title plus a list filled by setListviewAdapter. It binds no buttons and, unlike the base,
     * closes on an outside tap; item clicks go through getListView.
     */
    public static class ListviewDialog extends CloudDialog implements OnClickListener
    {
        public ListviewDialog(Context context)
        {
            super(context);
            isTimer = false;
            dialog.setContentView(R.layout.listview_dialog);
            title = (TextView) dialog.findViewById(R.id.title);
            listview = (ListView) dialog.findViewById(R.id.dialog_listview);
            dialog.setCanceledOnTouchOutside(true);
        }
        
        @Override
        public void onClick(View v)
        {
        }
        
    }

    /**
     * Number picker limited to 0–10000. Its value can be read through getNumberPicker inside the
     * confirm callback, which onClick runs before dismissing.
     */
    public static class NumberDialog extends CloudDialog implements OnClickListener
    {
        private NumberPicker number;

        public NumberDialog(Context context)
        {
            super(context);
            isTimer = false;
            
            dialog.setContentView(R.layout.number_dialog);
            
            number = (NumberPicker)dialog.findViewById(R.id.number);
            number.setMaxValue(10000);
            number.setMinValue(0);
            positive = (TextView) dialog.findViewById(R.id.confirm);
            
            positive.setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
        }
        
        public NumberPicker getNumberPicker(){
            return number;
        }

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.confirm)
            {
                if (positiveCallback != null)
                    positiveCallback.perform();
                if (dialog != null)
                {
                    dismiss();
                }
            }
        }

    }
    
    /**
     * Wheel selector dialog whose WheelView the caller fills and reads through getWheelView; the
     * confirm callback runs before dismissal, so the selection is still readable there.
     */
    public static class EnumListDialog extends CloudDialog implements OnClickListener
    {
        protected WheelView wheelView;

        public EnumListDialog(Context context)
        {
            super(context);
            isTimer = false;
            
            dialog.setContentView(R.layout.enum_list_dialog);
            
            wheelView = (WheelView)dialog.findViewById(R.id.enum_wheel);
            
            positive = (TextView) dialog.findViewById(R.id.confirm);
            
            positive.setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
        }
        
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.confirm)
            {
                if (positiveCallback != null)
                    positiveCallback.perform();
                if (dialog != null)
                {
                    dismiss();
                }
            }
            
        }
        public WheelView getWheelView(){
            return wheelView;
        }
        
    }

    /**
     * x and y are offsets from the position given by gravity, as WindowManager.LayoutParams
     * defines them. The attributes have to be written back with setAttributes to take effect.
     */
    public void setLocationDialog(int gravity, int x, int y)
    {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        lp.x = x;
        lp.y = y;

        dialogWindow.setAttributes(lp);
    }

    /**
     * Also sets the window size, either in pixels or as a LayoutParams constant, and the window
     * alpha from 0 (transparent) to 1 (opaque).
     */
    public void setLocationDialog(int gravity, int x, int y, int width, int height,
            float alpha)
    {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = height;
        lp.alpha = alpha;
        dialogWindow.setAttributes(lp);
    }

    public void setDialogAnim(int resId)
    {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(resId);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The Timer is created here unless ProcessDialog already made one. With isTimer, the first
     * tick runs at once and then every 1000 ms; each tick posts message 0 and then increments
     * current, so with showTime 30 handler times out after about 30 seconds. After dismiss the
     * Dialog is null and show displays nothing.
     */
    public void show()
    {
        if (timer == null)
        {
            timer = new Timer();
        }
        if (isTimer)
        {
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(0);
                    current++;
                }
            }, 0, 1000);
        }
        if (dialog != null)
        {
            dialog.show();
        }
    }

    public void setShowTime(int time)
    {
        showTime = time;
    }

    public void setDuration(long time)
    {
    }

    /**
     * Cancels the timer first so no tick fires on a closed dialog. The Dialog is dismissed and
     * released only if it is showing, so an instance that was never shown keeps its Dialog and can
     * still be shown.
     */
    public void dismiss()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Null or empty hides the content view so the layout collapses instead of showing a blank
     * line. This requires content to be bound, which ListviewDialog, NumberDialog and
     * EnumListDialog do not do.
     */
    public void setContent(String contents)
    {
        if (TextUtils.isEmpty(contents))
        {
            content.setVisibility(View.GONE);
        }
        else
        {
            content.setVisibility(View.VISIBLE);
            content.setText(contents);
        }
    }
    
    public void setContent(Spanned contents)
    {
        if (TextUtils.isEmpty(contents))
        {
            content.setVisibility(View.GONE);
        }
        else
        {
            content.setVisibility(View.VISIBLE);
            content.setText(contents);
        }
    }
    
    /**
     * Follows the same hide-on-empty rule as setContent; NumberDialog and EnumListDialog do not
     * bind title.
     */
    public void setTitle(String titles)
    {
        if (TextUtils.isEmpty(titles))
        {
            title.setVisibility(View.GONE);
        }
        else
        {
            title.setVisibility(View.VISIBLE);
            title.setText(titles);
        }
    }
    
    public void setTitle(int resId){
        setTitle(context.getResources().getString(resId));
    }
    
    /**
     * Null or empty entries are skipped, so rows can shift against array indices: {"A", "", "B"}
     * shows two rows, and row 1 is "B", not array[1]. Each row maps the key listview_item_name to
     * the listview_item_name TextView. Only ListviewDialog binds listview.
     */
    public void setListviewAdapter(String[] array){
        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
        for (String str : array) 
        {
            Map<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(str))
            {
                map.put("listview_item_name", str);
                listItems.add(map);
            }
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
                R.layout.listview_item, new String[]
                { "listview_item_name" }, new int[]
                { R.id.listview_item_name });
        listview.setAdapter(simpleAdapter);
    }
    
    public ListView getListView(){
        return listview;
    }

    /**
     * Called on the dialog's thread from button clicks and from handler at timeout; it takes no
     * arguments, so a callback reads whatever it needs from the dialog itself.
     */
    public static interface DialogCallback
    {
        public void perform();
    }

    // Called once per timer tick; fires the timeout callback when showTime is reached
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // handler uses the Looper of the thread that built the dialog, so that thread needs
            // one. Each tick message compares current with showTime, and ticks before the limit do
            // nothing. At the limit the timer is cancelled before the callback so no further ticks
            // are scheduled.
            if (current >= showTime)
            {
                if (timer != null)
                    timer.cancel();
                if (callback != null)
                    callback.perform();
                if (dialog != null)
                {
                    dismiss();
                }
            }
        }
    };

    /**
     * Dialog with the countdown turned on. Its Timer exists from construction and show schedules
     * ticks on it, so pair it with setTimeoutCallback to act when it expires.
     */
    public static class ProcessDialog extends CloudDialog
    {

        public ProcessDialog(Context context)
        {
            super(context);
            isTimer = true;
            timer = new Timer();
            dialog.setContentView(R.layout.dialogprocess);
            title = (TextView) dialog.findViewById(R.id.title);
            content = (TextView) dialog.findViewById(R.id.content);
        }

        /**
         * Swaps the layout after construction and looks title and content up again; either becomes
         * null if the new layout lacks that id.
         */
        public void setlayout(int layoutId)
        {
            dialog.setContentView(layoutId);
            title = (TextView) dialog.findViewById(R.id.title);
            content = (TextView) dialog.findViewById(R.id.content);
        }

        @Override
        public void show()
        {
            super.show();
        }

        @Override
        public void dismiss()
        {
            super.dismiss();
        }
    }
    
    /**
     * Empty TextWatcher, so a caller overrides only the callbacks it needs, as NormalDialog does.
     * It is an inner class and needs an enclosing CloudDialog instance.
     */
    public class TextWatcherHelp implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }
}
