/*
 * Flattens the emojicons of all given groups into one list and shows them in a seven-column grid
 * whose extra final cell is a delete key. Clicks go to the listener inherited from
 * EaseEmojiconMenuBase: the last position calls onDelete, and any other position passes the
 * matching emojicon to onExpressionClicked. Calling init again replaces the previous grid.
 */
package com.imui.ui.widget.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.imui.util.EaseEmojicon;
import com.imui.util.EmojiconGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the groups' emojicons, ending with a delete key.
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {

    public EaseEmojiconMenu(Context context) {
        super(context);
    }

    public void init(List<EmojiconGroup> groupList) {
        // Group order is kept, so with groups of 3 and 2 icons, positions 0 to 2 are the first
        // group, 3 and 4 the second, and position 5 is delete.
        final List<EaseEmojicon> emojicons = new ArrayList<>();
        for (EmojiconGroup group : groupList) {
            emojicons.addAll(group.getEmojicons());
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The last cell is the delete key.
                return emojicons.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell has no emojicon, so it yields null.
                return position < emojicons.size() ? emojicons.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == emojicons.size()) {
                    TextView delete = new TextView(getContext());
                    delete.setText("删除");
                    delete.setGravity(Gravity.CENTER);
                    return delete;
                }
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(emojicons.get(position).getIcon());
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so one set after init still gets clicks;
                // with none set, taps do nothing.
                if (listener == null) {
                    return;
                }
                if (position == emojicons.size()) {
                    listener.onDelete();
                } else {
                    listener.onExpressionClicked(emojicons.get(position));
                }
            }
        });
        // Clearing first keeps a single grid when init runs more than once.
        removeAllViews();
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
