/*
 * Checks ResourceHelper against Robolectric resources: a color list and a drawable resolve from
 * framework references, and loadFont loads a font family or file, keeps it in TypefaceCompat's
 * cache and reports to a FontLoaderCallback. Each test builds its helper through styled, and the
 * indices 0, 1 and 2 in the calls follow the order of ATTRS: text color, background and font
 * family.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.arvandama.app.R;

import graphics.TypefaceCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.FontLoaderCallback;

@RunWith(RobolectricTestRunner.class)
public class StyledFontsTest {
    // Sorted, as obtainStyledAttributes wants them
    static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.fontFamily};
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Typefaces the callback got, and the string failed for each onFailed, kept in the order they
     * were reported.
     */
    final List<Object> answers = new ArrayList<>();
    final FontLoaderCallback callback = new FontLoaderCallback() {
        @Override public void onTypefaceLoaded(Typeface typeface) { answers.add(typeface); }
        @Override public void onFailed() { answers.add("failed"); }
    };

    /**
     * The font argument can be any resource reference; the tests pass a font family, a font file,
     * a string and an XML file to steer what loadFont does.
     */
    ResourceHelper styled(String font) {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@android:color/primary_text_light")
                .addAttribute(android.R.attr.background, "@android:drawable/btn_default")
                .addAttribute(android.R.attr.fontFamily, font)
                .build();
        return ResourceHelper.obtainStyledAttributes(context, set, ATTRS, 0);
    }

    @Test
    public void colorListAndDrawableResolve() {
        ResourceHelper helper = styled("@font/test_font");
        ColorStateList colors = helper.getColorStateList(0);
        assertTrue(colors.isStateful());
        // Only the default color is compared; the stateful check above shows the helper returned
        // the whole list, not a single color.
        assertEquals(context.getColorStateList(android.R.color.primary_text_light).getDefaultColor(), colors.getDefaultColor());
        assertNotNull(helper.getDrawable(1));
        helper.recycle();
    }

    @Test
    public void familyAndFileLoadThenComeFromTheCache() {
        String[] fonts = {"@font/test_family", "@font/test_font"};
        int[] ids = {R.font.test_family, R.font.test_font};
        for (int i = 0; i < fonts.length; i++) {
            ResourceHelper helper = styled(fonts[i]);
            Typeface loaded = helper.loadFont(2, Typeface.ITALIC, callback);
            assertNotNull(loaded);
            TypedValue value = new TypedValue();
            // Resolving the reference fills value.string with the font's file path and sets
            // value.assetCookie; the cache key is built from these together with the id and the
            // style.
            context.getResources().getValue(ids[i], value, true);
            assertSame(loaded, TypefaceCompat.cache.get(TypefaceCompat.cacheKey(context.getResources(), ids[i],
                    value.string.toString(), value.assetCookie, Typeface.ITALIC)));
            assertSame(loaded, helper.loadFont(2, Typeface.ITALIC, callback));
            // Both calls are expected to report, the cached one too; the looper is idled first in
            // case the callbacks are posted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(loaded, loaded), answers);
            answers.clear();
        }
    }

    @Test
    public void loadFailuresReachOnFailedOrGiveNull() {
        assertNull(styled("@string/app_name").loadFont(2, Typeface.NORMAL, callback));
        assertNull(styled("@xml/not_a_family").loadFont(2, Typeface.NORMAL, callback));
        // This is checked without idling the looper, so both failures must already be reported
        // when loadFont returns.
        assertEquals(List.of("failed", "failed"), answers);
        ResourceHelper noFont = ResourceHelper.obtainStyledAttributes(context, null, ATTRS, 0);
        // With no attribute set the font entry has no value, so loadFont gives null and the
        // callback count stays at two.
        assertNull(noFont.loadFont(2, Typeface.NORMAL, callback));
        assertEquals(2, answers.size());
    }
}
