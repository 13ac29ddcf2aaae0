/*
 * Exercises several widgets, each built directly with a HelpActivity as its context: the filter
 * popup and its classification rows, the copy-account popup, the one-column loop selector, the
 * letter index bar and the guide. Each test drives a widget with clicks or synthetic touch events,
 * then checks what reaches its callback, what it shows and whether it dismisses. The filter test
 * also sends the chosen classifications to WalletApi.getProductList, so it depends on the
 * session's product config having loaded first.
 */
package com.drarelin.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.ProductConfig.ParamClassify;
import com.drarelin.wallet.entity.ProductConfig.ParamItem;
import com.drarelin.wallet.entity.ProductEntity;
import com.drarelin.wallet.ui.HelpActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.zalvoria.widget.NsLoopView;

public class UnhostedWidgetsTest extends AppTestCase {

    /**
     * Rebuilt before every test by openActivity; the widgets only use it as their context.
     */
    private HelpActivity activity;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    /** The chip or button of the popup that shows this text. */
    private static TextView find(View view, String text) {
        // Depth-first and pre-order: the view itself is checked before its children, and the first
        // match in child order wins, so a duplicated text returns the earliest view; null if
        // nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MotionEvent touch(int action, float y) {
        // Down time 0, event time now, x fixed at 10 and no meta state; only the action and y
        // change between calls.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void filterChoosesResetsAndFindsTheMatchingProducts() {
        // The popup's rows come from the session's product config, which arrives asynchronously,
        // so the test waits until it is set.
        assertTrue(waitFor(() -> UserSession.getInstance().getProductConfig() != null));
        PopupFilter popup = new PopupFilter(activity);
        final List<ParamClassify> chosen = new ArrayList<>();
        popup.setFilterCallback(selected -> chosen.addAll(selected));
        popup.onShow();
        assertEquals("筛选条件", ((TextView) popup.findViewById(R.id.top_center_txt)).getText().toString());
        // 排序, which the session puts first, then the server's six classifications.
        assertEquals(7, ((ViewGroup) popup.findViewById(R.id.container)).getChildCount());

        find(popup, "1个月以内").performClick();
        // Reset clears the choice just made, so only the clicks after it count toward the
        // committed selection.
        popup.findViewById(R.id.bnt_reset).performClick();
        // 借款额度 is single choice: the second tap replaces the first; 资质 (isMult "1") keeps both.
        find(popup, "按新品").performClick();
        find(popup, "1000以下").performClick();
        TextView chip = find(popup, "1000-5000");
        chip.performClick();
        find(popup, "有社保").performClick();
        find(popup, "有公积金").performClick();
        assertTrue(chip instanceof SelectTextView);
        assertEquals(Color.parseColor("#1DABF2"), chip.getCurrentTextColor());
        popup.findViewById(R.id.bnt_commit).performClick();

        // The callback gets every classification, seven here, including those with nothing chosen:
        // index 1 holds the amount under the debitId key, index 2 is empty and index 6 holds both
        // multi-choice items.
        assertEquals(7, chosen.size());
        assertEquals("debitId", chosen.get(1).getKey());
        // Value "2" is what remains after the 1000-5000 tap replaced 1000以下.
        assertEquals("2", chosen.get(1).getSub().get(0).getValue());
        assertEquals(1, chosen.get(1).getSub().size());
        assertEquals(0, chosen.get(2).getSub().size());
        assertEquals(2, chosen.get(6).getSub().size());
        final Object[] products = new Object[1];
        // The same list feeds the product query; its callback fires later, so the result is held
        // in a one-slot array and polled.
        WalletApi.getProductList(chosen).setDataCallback(data -> products[0] = data).execute();
        assertTrue(waitFor(() -> products[0] != null));
        List<?> found = (List<?>) products[0];
        assertEquals(2, found.size());
        assertEquals("工薪贷", ((ProductEntity) found.get(0)).getName());
        assertEquals("闪电贷", ((ProductEntity) found.get(1)).getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterClassificationWithNoItemsOrAWideItem() {
        // With native graphics the text is really measured, so the long item's width can exceed
        // what the row has free.
        ProductItemLayout layout = new ProductItemLayout(activity);
        ParamClassify cls = new ParamClassify();
        cls.setTitle("资质");
        layout.setClassify(cls);
        assertEquals(0, ((ViewGroup) layout.findViewById(R.id.sub_container)).getChildCount());

        // Wider than the screen's free width: each item takes a row of its own.
        cls.getSub().add(new ParamItem("有本地房产且有按揭贷款记录并可提供半年银行流水", "1"));
        cls.getSub().add(new ParamItem("有社保", "2"));
        layout.setClassify(cls);
        assertEquals(2, ((ViewGroup) layout.findViewById(R.id.sub_container)).getChildCount());
        find(layout, "有社保").performClick();
        // getSelected returns the classification holding only the tapped item.
        assertEquals("2", layout.getSelected().getSub().get(0).getValue());
    }

    @Test
    public void weixinPopupCopiesTheAccountOnShow() {
        // onShow puts the account text on the clipboard and raises a toast; the ok button hands
        // itself to the confirm callback and starts the dismiss.
        PopupWeixin popup = new PopupWeixin(activity);
        final View[] confirmed = new View[1];
        popup.setConfirmClick(v -> confirmed[0] = v);
        popup.onShow();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_account", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.bnt_ok).performClick();
        assertSame(popup.findViewById(R.id.bnt_ok), confirmed[0]);
        assertTrue(popup.isDissmissing());
    }

    @Test
    public void loopSelectorConfirmsTheRowOnTheMiddleLineOrJustCloses() {
        HwOneLoopSelector selector = new HwOneLoopSelector(activity);
        // Both slots start as "none", so a callback that never fired shows in the first assertion.
        final Object[] picked = {"none", "none"};
        selector.setOnSelectorCallback((parent, item) -> {
            picked[0] = parent;
            picked[1] = item;
        });
        NsLoopView.LoopViewData first = () -> "1个月", second = () -> "3个月";
        selector.setData("期限", Arrays.asList(first, second));
        selector.onShow();
        // Tapping the empty area closes the selector without calling back.
        selector.findViewById(R.id.empty_view).performClick();
        assertEquals("none", picked[0]);
        assertTrue(selector.isDissmissing());
        // With no scrolling, the row on the middle line is the first one.
        selector.findViewById(R.id.bnt_right).performClick();
        assertEquals("期限", picked[0]);
        assertSame(first, picked[1]);

        // Dragging up by one row height puts the second row on the middle line.
        View wheel = selector.findViewById(R.id.loop_one);
        // Row height of 36 dp in pixels; at density 1 that is 36, so the drag goes from y 150 to y
        // 114.
        float row = 36 * activity.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - row));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150 - row));
        selector.findViewById(R.id.bnt_right).performClick();
        assertSame(second, picked[1]);
    }

    @Test
    public void letterBarReportsTheTouchedLetter() {
        LetterLocationView bar = new LetterLocationView(activity);
        TextView overlay = new TextView(activity);
        final List<String> letters = new ArrayList<>();
        bar.setTextView(overlay);
        bar.setOnTouchingLetterChangedListener(letters::add);
        // The bar is never attached or measured here, so it gets a fixed 30 x 540 px frame for
        // touch y to map onto.
        bar.layout(0, 0, 30, 540);

        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The move to y 110 stays on the same letter and the list still has one entry, so the
        // listener fires only when the letter changes.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110));
        assertEquals(Arrays.asList("F"), letters);
        assertEquals("F", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // y 539 is the last pixel of the 540 px bar and maps to the final entry, #.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 539));
        assertEquals(Arrays.asList("F", "#"), letters);
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 539));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void guideGivesItsClickListenerToTheButton() {
        GuideView guide = new GuideView(activity);
        final View[] clicked = new View[1];
        // The listener is set on the guide but reaches its ok button: the view passed back is the
        // button, not the guide.
        guide.setOnClickListener(v -> clicked[0] = v);
        guide.onShow();
        View ok = guide.findViewById(R.id.bnt_ok);
        assertTrue(ok.performClick());
        assertSame(ok, clicked[0]);
    }
}
