/*
 * Lists named switches from a JSONArray of objects with "name" and "isOpen" keys. Touching a row
 * shows the flipped state while the finger is down. Lifting the finger writes the flipped "isOpen"
 * back into that same JSON object and calls the OnToggleListener. Any other touch action repaints
 * the list from the unchanged data.
 */
package com.obtalor.switchlist;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtalor.R;
import com.obtalor.widget.EaseSwitchButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBossAdapter extends BaseAdapter {

    /**
     * Called after a row's "isOpen" value has been flipped in the JSON data.
     */
    public interface OnToggleListener {
        void onChanged();

    }

    private JSONArray items;
    private Context context;
    private OnToggleListener listener;

    public SwitchBossAdapter(Context context, JSONArray items, OnToggleListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers must read from the JSONArray directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycled views are rebound, and each bind replaces the touch listener so it captures this
     * position's item.
     */
    @Override
    public View getView(int position, View contentView, final ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.list_item_switch_boss, null);
        }
        TextView tvSwitch = contentView.findViewById(R.id.tvSwitch);
        final EaseSwitchButton switchButton = contentView.findViewById(R.id.easeSwitchButton);

        // The returned object belongs to the caller's array, so a toggle changes the caller's data
        // in place.
        final JSONObject item = items.optJSONObject(position);
        tvSwitch.setText(item.optString("name"));
        if (item.optBoolean("isOpen")) {
            switchButton.showOpen();
        } else {
            switchButton.showClose();
        }

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event", "event=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Down and move only tint the row and preview the opposite state; the data
                        // stays unchanged until the finger lifts.
                        v.setBackgroundColor(0x22000000);
                        if (item.optBoolean("isOpen")) {
                            switchButton.showClose();
                        } else {
                            switchButton.showOpen();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // Commits the flip; for example, isOpen false becomes true, matching
                            // the state previewed during the press.
                            item.put("isOpen", !item.optBoolean("isOpen"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        v.setBackgroundColor(Color.TRANSPARENT);
                        // The listener must be non-null; the adapter does not redraw rows itself
                        // after a toggle.
                        listener.onChanged();
                        break;
                    // Covers cases such as ACTION_CANCEL: clearing the tint and calling
                    // notifyDataSetChanged rebinds the row, which undoes the preview.
                    default:
                        v.setBackgroundColor(Color.TRANSPARENT);
                        SwitchBossAdapter.this.notifyDataSetChanged();
                }

                // Consumes every event, so the row's own click handling never receives these
                // touches.
                return true;
            }
        });

        return contentView;
    }
}
