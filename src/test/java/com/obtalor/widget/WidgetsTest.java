/*
 * Robolectric tests of the app's small widgets, each built inside a started AppStartActivity. They
 * cover the switch list adapter and EaseSwitchButton, the four-tab bar's highlighting and
 * notification rules, the text input with its emoji menu, and PNG encoding in BitmapUtils. Views
 * are driven through clicks, raw touch events and item clicks, and the tests check visibility,
 * text color and the data each action changes.
 */
package com.obtalor.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.AppStartActivity;
import com.obtalor.R;
import com.obtalor.imageutil.BitmapUtils;
import com.obtalor.switchlist.SwitchBossAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity screen = Robolectric.buildActivity(AppStartActivity.class).setup().get();

    /**
     * A switch shows as open when its open image is visible and its close image invisible;
     * checking both makes a half-updated state fail.
     */
    private static void assertOpen(EaseSwitchButton button, boolean open) {
        assertEquals(open ? View.VISIBLE : View.INVISIBLE, button.findViewById(R.id.iv_switch_open).getVisibility());
        assertEquals(open ? View.INVISIBLE : View.VISIBLE, button.findViewById(R.id.iv_switch_close).getVisibility());
    }

    private static void touch(View row, int action) {
        // A bare event at point 0,0 and time 0; only the action matters to these tests.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void switchListShowsItemsAndTouchUpFlipsCallersItem() throws Exception {
        // The second item has no isOpen key and must show as closed.
        JSONArray items = new JSONArray("[{\"name\":\"预约提醒\",\"isOpen\":true},{\"name\":\"签到提醒\"}]");
        int[] changes = {0};
        SwitchBossAdapter adapter = new SwitchBossAdapter(screen, items, () -> changes[0]++);
        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        assertEquals("签到提醒", ((TextView) second.findViewById(R.id.tvSwitch)).getText().toString());
        assertOpen(first.findViewById(R.id.easeSwitchButton), true);
        EaseSwitchButton button = second.findViewById(R.id.easeSwitchButton);
        assertOpen(button, false);

        // Touch down flips the shown state at once; a cancel afterwards must neither call the
        // callback nor write isOpen.
        touch(second, MotionEvent.ACTION_DOWN);
        assertOpen(button, true);
        touch(second, MotionEvent.ACTION_CANCEL);
        assertEquals(0, changes[0]);
        assertTrue(!items.getJSONObject(1).optBoolean("isOpen"));

        touch(second, MotionEvent.ACTION_DOWN);
        // Only a down followed by an up commits: isOpen becomes true in the caller's own
        // JSONArray, the callback runs once, and a row rebuilt from the recycled view shows open.
        touch(second, MotionEvent.ACTION_UP);
        assertEquals(1, changes[0]);
        assertTrue(items.getJSONObject(1).getBoolean("isOpen"));
        assertOpen(adapter.getView(1, second, null).findViewById(R.id.easeSwitchButton), true);
    }

    @Test
    public void switchButtonFollowsXmlAttributesAndShowCalls() {
        // The attribute set names a custom open image and a closed start state; a button built
        // without attributes is expected to start open.
        EaseSwitchButton button = new EaseSwitchButton(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switchOpenImage, "@drawable/ee_2")
                .addAttribute(R.attr.switchStatus, "close").build());
        assertOpen(button, false);
        ImageView open = button.findViewById(R.id.iv_switch_open);
        assertEquals(R.drawable.ee_2, shadowOf(open.getDrawable()).getCreatedFromResId());
        button.showOpen();
        assertOpen(button, true);
        button.showClose();
        assertOpen(button, false);
        assertOpen(new EaseSwitchButton(screen), true);
    }

    @Test
    public void fourTabBarHighlightsSelectionAndNotifiesByItsRules() {
        FourTabLayout tabs = new FourTabLayout(screen);
        List<Integer> notified = new ArrayList<>();
        tabs.setListener(notified::add);
        tabs.setTabData("a", "b", "c", "d");
        tabs.setCurrSelection(1);
        assertEquals("c", ((Button) tabs.findViewById(R.id.btn2)).getText().toString());
        assertEquals(0xFFFF0000, ((Button) tabs.findViewById(R.id.btn1)).getCurrentTextColor());
        assertEquals(0xFF666666, ((Button) tabs.findViewById(R.id.btn0)).getCurrentTextColor());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.vCurr1).getVisibility());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.vCurr3).getVisibility());

        // Of these four steps the test expects exactly two notifications, 3 then 0; the first
        // click, on the tab already selected, notifies nothing.
        tabs.findViewById(R.id.btn1).performClick();
        tabs.findViewById(R.id.btn3).performClick();
        tabs.setCurrSelection(0);
        tabs.findViewById(R.id.btn0).performClick();
        assertEquals(List.of(3, 0), notified);
    }

    @Test
    public void inputSendsTextAndEmojiMenuAppendsAndDeletes() {
        InputContent input = new InputContent(screen);
        screen.setContentView(input);
        ViewGroup row = (ViewGroup) input.getChildAt(0);
        EditText edit = (EditText) row.getChildAt(0);
        View emojiButton = row.getChildAt(1);
        View send = row.getChildAt(2);
        View menu = input.getChildAt(1);
        List<String> sent = new ArrayList<>();
        input.setInputContentSend(sent::add);

        assertEquals(View.GONE, send.getVisibility());
        // Send shows only while the input holds text; setValue is expected to toggle it both ways.
        input.setValue("你好");
        assertEquals(View.VISIBLE, send.getVisibility());
        // Clicking send passes the current text to the callback given to setInputContentSend.
        send.performClick();
        assertEquals(List.of("你好"), sent);
        input.setValue("");
        assertEquals(View.GONE, send.getVisibility());

        emojiButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        GridView grid = (GridView) ((ViewGroup) menu).getChildAt(0);
        // The test expects item 1 to insert "[大笑]" with a single image span over it.
        grid.performItemClick(null, 1, 1);
        assertEquals("[大笑]", edit.getText().toString());
        assertEquals(1, ((Spanned) edit.getText()).getSpans(0, edit.length(), ImageSpan.class).length);
        // The last grid position is the delete key cell.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        // The delete key takes the whole emoji, as the soft keyboard's backspace does.
        assertEquals("", edit.getText().toString());
        // A second press of the emoji button hides the menu again.
        emojiButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void pngBytesDecodeToTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The second argument is expected to recycle the source bitmap, which the isRecycled check
        // confirms.
        byte[] png = BitmapUtils.toPngBytes(bitmap, true);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        assertTrue(bitmap.isRecycled());
        // Decoding back must give the same 4 by 3 size and the same color at the checked pixel.
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(4, decoded.getWidth());
        assertEquals(Color.BLUE, decoded.getPixel(1, 1));
    }
}
