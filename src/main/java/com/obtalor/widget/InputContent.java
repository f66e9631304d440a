/*
 * A chat-style input built entirely in code. A 45dp row holds a text field, an emoji icon and a
 * send button that appears only while the field has text. A 190dp emoji panel below the row starts
 * hidden. The emoji icon toggles the panel and hides the keyboard, and tapping the field hides the
 * panel, so the panel and keyboard are not shown together. Picked emojis are appended to the
 * field, and the panel's delete key works like a backspace. Send hands the current text to an
 * OnSendListener. setChecked from InputView shows the keyboard or hides both. Showing or hiding
 * the keyboard casts the context to Activity, so the view needs an Activity context.
 */
package com.obtalor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtalor.R;
import com.obtalor.form.InputView;
import com.imui.ui.widget.emojicon.EaseEmojiconMenu;
import com.imui.ui.widget.emojicon.EaseEmojiconMenuBase;
import com.imui.util.EaseEmojicon;
import com.imui.util.EmojiconData;
import com.imui.util.EmojiconGroup;
import com.imui.util.EmojiSpanUtil;
import com.logutil.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputContent extends LinearLayout implements InputView {

    private EaseEmojiconMenu emojiconMenu;
    private EditText inputEdit;
    private Button sendButton;
    private LinearLayout inputRow;
    private OnSendListener sendListener;

    public InputContent(Context context) {
        super(context);
        initViews();
    }

    public InputContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public InputContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inputRow = new LinearLayout(getContext());
        // UiUtil.dipToPx converts density-independent units to pixels; the result is truncated to
        // int.
        inputRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) UiUtil.dipToPx(45.0F)));
        inputRow.setGravity(Gravity.CENTER_HORIZONTAL);
        inputRow.setOrientation(HORIZONTAL);
        addView(inputRow);

        inputEdit = new EditText(getContext());
        // Width 0 with weight 1 lets the field take whatever width the icon and button leave.
        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        inputEdit.setLayoutParams(lp);
        inputEdit.setHint("");
        inputRow.addView(inputEdit);
        // Tapping the field hides the emoji panel, so the panel does not stay open under the
        // keyboard that the tap brings up.
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiconMenu.setVisibility(View.GONE);
            }
        });
        // The send button is only shown while there is text to send
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a truly empty field hides the button; a single space still shows it.
                if (!TextUtils.isEmpty(charSequence)) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ImageView biaoqing = new ImageView(getContext());
        // A 30dp icon with 7.5dp top and bottom margins fills the row exactly: 7.5 + 30 + 7.5 =
        // 45dp.
        LayoutParams ivl = new LayoutParams((int) UiUtil.dipToPx(30.0F), (int) UiUtil.dipToPx(30.0F));
        ivl.setMargins((int) UiUtil.dipToPx(2.5F), (int) UiUtil.dipToPx(7.5F), (int) UiUtil.dipToPx(2.5F), (int) UiUtil.dipToPx(7.5F));
        biaoqing.setImageResource(R.drawable.ease_chatting_biaoqing_btn_normal);
        inputRow.addView(biaoqing, ivl);
        biaoqing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emojiconMenu.getVisibility() == View.VISIBLE) {
                    emojiconMenu.setVisibility(View.GONE);
                } else {
                    emojiconMenu.setVisibility(View.VISIBLE);
                    // Opening the panel hides the keyboard. This cast fails if the view was not
                    // created with an Activity context.
                    UiUtil.hideKeyboard((Activity) getContext());
                }
            }
        });


        sendButton = new Button(getContext());
        LayoutParams btnl = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) UiUtil.dipToPx(32.0F));
        btnl.setMargins((int) UiUtil.dipToPx(0.0F), (int) UiUtil.dipToPx(0.0F), (int) UiUtil.dipToPx(4.0F), (int) UiUtil.dipToPx(0.0F));
        sendButton.setText("发送");
        sendButton.setTextSize(16.0F);
        sendButton.setTextColor(0xFF666666);
        sendButton.setBackgroundResource(R.drawable.ease_chat_send_btn_selector);
        // Hidden at start to match the empty field; the text watcher shows it from then on.
        sendButton.setVisibility(View.GONE);
        inputRow.addView(sendButton, btnl);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed as typed, and the field is not cleared here. Clearing or
                // replacing it is up to the listener, for example through setValue.
                if (sendListener != null)
                    sendListener.onSend(inputEdit.getText().toString());
            }
        });


        // The click listeners above use emojiconMenu before this line assigns it. They only run on
        // user clicks, which come after initViews has finished.
        emojiconMenu = new EaseEmojiconMenu(getContext());
        emojiconMenu.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) UiUtil.dipToPx(190.0F)));
        emojiconMenu.setVisibility(View.GONE);
        addView(emojiconMenu);

        List<EmojiconGroup> groupList = new ArrayList<>();
        // One group holds every emoji from EmojiconData, with ee_1 as the group's icon.
        groupList.add(new EmojiconGroup(R.drawable.ee_1, Arrays.asList(EmojiconData.getEmojicons())));
        emojiconMenu.init(groupList);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EmojiconMenuListener() {
            @Override
            public void onDelete() {
                if (!TextUtils.isEmpty(inputEdit.getText())) {
                    // A synthetic DEL key-down event, flagged as coming from the soft keyboard,
                    // makes the field delete just as a backspace press would. It is only sent when
                    // the field has text.
                    KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    inputEdit.dispatchKeyEvent(event);
                }
            }

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Big expressions are ignored, as are emojis without text. Others are converted to
                // a spannable and appended at the end of the field, not at the cursor.
                if (emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                    if (emojicon.getEmojiText() != null) {
                        inputEdit.append(EmojiSpanUtil.getSpannable(getContext(), emojicon.getEmojiText()));
                    }
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        // With checked true and the panel closed, the field takes focus and the keyboard opens.
        // With checked true while the panel is open, the else branch runs and closes both, as it
        // does for checked false.
        if (checked && (emojiconMenu.getVisibility() != View.VISIBLE)) {
            inputEdit.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(inputEdit, 0);
        } else {
            emojiconMenu.setVisibility(View.GONE);
            UiUtil.hideKeyboard((Activity) getContext());
        }
    }

    // Returns false if the emoji menu was open and has just been hidden
    public boolean hideEmojiconMenuIfShown() {
        // Returns true when the panel was already hidden and nothing changed.
        if (emojiconMenu.getVisibility() == View.VISIBLE) {
            emojiconMenu.setVisibility(View.GONE);
            return false;
        }
        return true;
    }


    @Override
    public void setHint(String hint) {
        inputEdit.setHint(hint);
    }

    /**
     * Passing null removes the listener; send clicks then do nothing.
     */
    public void setInputContentSend(OnSendListener listener) {
        sendListener = listener;
    }

    @Override
    public void setValue(String value) {
        // Replacing the text fires the text watcher, so send-button visibility follows the new
        // value. Selecting all makes the next keystroke replace it.
        inputEdit.setText(value);
        inputEdit.selectAll();
    }


    public interface OnSendListener {
        void onSend(String content);
    }
}
