/*
 * A bar of four text tabs, each with an indicator view, inflated from a layout. Clicks only notify
 * an OnTabSelectedListener and never change the highlight themselves. The owner must call
 * setCurrSelection to move the red text and visible indicator and to record the current tab. That
 * recorded value is what later clicks compare against.
 */
package com.obtalor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtalor.R;

public class FourTabLayout extends RelativeLayout{
    private Button    edittingTab;
    private Button    checkInTab;
    private Button    memberManagementTab;
    private Button    businessStatisticTab;

    private View          edittingCurrIndicator;
    private View          checkInCurrIndicator;
    private View          memberManagementCurrIndicator;
    private View          businessStatisticCurrIndicator;

    /**
     * Starts at 0 without any tab being highlighted, since refreshTabs is not called until
     * setCurrSelection runs. Until then the layout's own colors and indicator visibility show.
     */
    private int currSelection = 0;
    /**
     * May be null; clicks are then dropped.
     */
    private OnTabSelectedListener listener;

    public FourTabLayout(Context context) {
        this(context, null);
    }

    public FourTabLayout(Context context, AttributeSet attrs ){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_four_tab_boss, this);
        edittingTab = findViewById(R.id.btn0);
        checkInTab = findViewById(R.id.btn1);
        memberManagementTab = findViewById(R.id.btn2);
        businessStatisticTab = findViewById(R.id.btn3);
        edittingCurrIndicator = findViewById(R.id.vCurr0);
        checkInCurrIndicator = findViewById(R.id.vCurr1);
        memberManagementCurrIndicator = findViewById(R.id.vCurr2);
        businessStatisticCurrIndicator = findViewById(R.id.vCurr3);
        // tabClickListener is a field initializer. Java runs it right after super() and before
        // this constructor body, so it is already non-null here.
        edittingTab.setOnClickListener(tabClickListener);
        checkInTab.setOnClickListener(tabClickListener);
        memberManagementTab.setOnClickListener(tabClickListener);
        businessStatisticTab.setOnClickListener(tabClickListener);
    }

    /**
     * defStyle is ignored; this constructor behaves like the two-argument one.
     */
    public FourTabLayout(Context context,AttributeSet attrs,int defStyle){
        this(context, attrs);
    }

    // The first tab always notifies; the others only when not already selected
    private View.OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn0:
                    if (listener != null)
                        listener.onTabSelected(0);
                    break;
                case R.id.btn1:
                    // Example: after setCurrSelection(1), a click on btn1 is not reported and a
                    // click on btn2 reports 2. currSelection stays 1 until the owner calls
                    // setCurrSelection(2).
                    if (currSelection != 1 && listener != null)
                        listener.onTabSelected(1);
                    break;
                case R.id.btn2:
                    if (currSelection != 2 && listener != null)
                        listener.onTabSelected(2);
                    break;
                case R.id.btn3:
                    if (currSelection != 3 && listener != null)
                        listener.onTabSelected(3);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Unselected tabs have grey text; the selected tab has red text and its indicator.
     */
    private void refreshTabs(int type) {
        // All tabs are reset to opaque grey with hidden indicators first, so at most one tab is
        // highlighted afterwards.
        edittingTab.setTextColor(0xFF666666);
        checkInTab.setTextColor(0xFF666666);
        memberManagementTab.setTextColor(0xFF666666);
        businessStatisticTab.setTextColor(0xFF666666);
        edittingCurrIndicator.setVisibility(View.INVISIBLE);
        checkInCurrIndicator.setVisibility(View.INVISIBLE);
        memberManagementCurrIndicator.setVisibility(View.INVISIBLE);
        businessStatisticCurrIndicator.setVisibility(View.INVISIBLE);
        // A type outside 0 to 3 leaves every tab grey and every indicator hidden.
        switch (type) {
            case 0:
                edittingCurrIndicator.setVisibility(View.VISIBLE);
                edittingTab.setTextColor(Color.RED);
                break;
            case 1:
                checkInCurrIndicator.setVisibility(View.VISIBLE);
                checkInTab.setTextColor(Color.RED);
                break;
            case 2:
                memberManagementCurrIndicator.setVisibility(View.VISIBLE);
                memberManagementTab.setTextColor(Color.RED);
                break;
            case 3:
                businessStatisticCurrIndicator.setVisibility(View.VISIBLE);
                businessStatisticTab.setTextColor(Color.RED);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the tabs, then stores type even when it is out of range. The listener is not
     * notified.
     */
    public void setCurrSelection(int type) {
        refreshTabs(type);
        currSelection = type;
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Labels are assigned by position, from tab 0 to tab 3; only the text changes.
     */
    public void setTabData(String edittingTab,String checkInTab,String memberManagerTab,String businessStatisticTab){
        this.edittingTab.setText(edittingTab);
        this.checkInTab.setText(checkInTab);
        this.memberManagementTab.setText(memberManagerTab);
        this.businessStatisticTab.setText(businessStatisticTab);
    }

    public interface OnTabSelectedListener {
        /**
         * position is 0 to 3, matching btn0 to btn3.
         */
        void onTabSelected(int position);
    }
}
