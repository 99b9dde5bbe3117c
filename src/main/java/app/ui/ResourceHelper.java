/*
 * A holder whose three untyped fields are cast differently depending on which constructor built
 * it, so each method works only on a helper built for it and otherwise throws ClassCastException.
 * Built from a Context and TypedArray, it resolves colour lists, drawables and fonts from styled
 * attributes and is recycled afterwards. Built from an emoji metadata repository and glyph
 * checker, it walks text through the repository's code point trie to find emoji sequences and
 * caches whether the font can draw them. Built from an activity, WebView and OverlayController, it
 * is the pull to refresh listener. deleteSpanAtCursor is static and needs no instance.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.emoji2.text.DefaultGlyphChecker;
import androidx.emoji2.text.EmojiProcessor;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import cache.FontCache;

import callbacks.TypefaceReply;

import com.arvandama.app.AhWebViewActivity;

import compat.Pair;
import compat.ResourceCompat;

import graphics.PaintApi23;
import graphics.PaintGlyphs;
import graphics.TypefaceCompat;

import java.io.IOException;
import java.util.Set;

import media.ControllerInfo;

import metadata.MetadataBuffer;
import metadata.MetadataSource;

import org.xmlpull.v1.XmlPullParserException;

import refresh.OverlayController;

import res.FontFamilyNode;
import res.FontResourceParser;

import session.SessionHandle;

import widget.FontLoaderCallback;

import wrappers.MarkExclusionCallback;

public final class ResourceHelper implements OverlayController.OnRefreshListener {

    /**
     * extra is the only field reassigned after construction: loadFont creates its TypedValue
     * lazily when it is null.
     */
    public Object extra;               // TypedValue cache, glyph checker, component or activity
    public final Object attributes;    // TypedArray, metadata repository, controller or refresh layout
    public final Object context;       // Context, metadata source, session or WebView

    // Wraps a TypedArray with its Context
    public ResourceHelper(Context context, TypedArray attributes) {
        this.context    = context;
        this.attributes = attributes;
    }

    /**
     * Acts only on a key with no modifiers and a collapsed cursor, then deletes the first emoji
     * span whose edge touches the cursor on the side unmatched selects, or which holds the cursor
     * strictly inside, and returns true. unmatched true matches a span starting at the cursor,
     * false one ending there. Example: cursor at 5 and span 3 to 5 is deleted when unmatched is
     * false, but kept when true, since 5 is not strictly inside.
     */
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean unmatched) {
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // -1 means there is no selection; a non-empty selection is also left alone, returning
        // false.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        for (EmojiSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if ((unmatched && spanStart == selectionStart)
                    || (!unmatched && spanEnd == selectionStart)
                    || (selectionStart > spanStart && selectionStart < spanEnd)) {
                editable.delete(spanStart, spanEnd);
                return true;
            }
        }
        return false;
    }
    /**
     * defStyleRes is passed as 0; the returned helper owns the TypedArray and recycle must be
     * called once reading is done.
     */
    public static ResourceHelper obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr, 0);
        return new ResourceHelper(context, typedArray);
    }

    /**
     * A referenced resource is resolved through ResourceCompat with the Context; the TypedArray's
     * own value is used when the attribute holds no reference (resourceId 0) or the compat lookup
     * returns null.
     */
    public ColorStateList getColorStateList(int id) {
        TypedArray typedArray = (TypedArray) this.attributes;
        if (typedArray.hasValue(id)) {
            int resourceId = typedArray.getResourceId(id, 0);
            if (resourceId != 0) {
                ColorStateList list = ResourceCompat.getColorStateList((Context) this.context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return typedArray.getColorStateList(id);
    }

    /**
     * Same order as getColorStateList, except a non-zero reference returns the compat result
     * directly, even null, with no fallback.
     */
    public Drawable getDrawable(int id) {
        TypedArray typedArray = (TypedArray) this.attributes;
        if (typedArray.hasValue(id)) {
            int resourceId = typedArray.getResourceId(id, 0);
            if (resourceId != 0) {
                return ResourceCompat.getDrawable((Context) this.context, resourceId);
            }
        }
        return typedArray.getDrawable(id);
    }

    /**
     * Resolves a font attribute to a Typeface, returning null when it has no resource id or the
     * context is restricted. Cache hits and font files are returned at once and also posted to
     * callback on the main thread; XML font families are handed to TypefaceCompat.createFromFamily
     * and its result is returned as is. Every failure path calls callback.onFailed and returns
     * null.
     */
    public Typeface loadFont(int id, int style, FontLoaderCallback callback) {
        TypedArray typedArray = (TypedArray) this.attributes;
        int resourceId = typedArray.getResourceId(id, 0);
        if (resourceId == 0) {
            return null;
        }
        // The TypedValue is created once and reused by later calls on this helper.
        if (this.extra == null) {
            this.extra = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.extra;
        Context context = (Context) this.context;
        Typeface typeface = null;
        if (context.isRestricted()) {
            return null;
        }
        Resources resources = context.getResources();
        // resolveRefs true follows references so typedValue.string holds the final path; a value
        // without a string is not file-backed, hence the exception.
        resources.getValue(resourceId, typedValue, true);
        CharSequence fontPath = typedValue.string;
        if (fontPath == null) {
            throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue);
        }
        String path = fontPath.toString();
        // Only paths under res/ are loaded; any other path reports failure and returns null.
        if (!path.startsWith("res/")) {
            callback.onFailed();
        } else {
            int cookie = typedValue.assetCookie;
            FontCache fontCache = TypefaceCompat.cache;
            // The key includes style as well as resources, id, path and cookie, so one font file
            // at two styles occupies two cache entries.
            Typeface cached = fontCache.get(TypefaceCompat.cacheKey(resources, resourceId, path, cookie, style));
            if (cached != null) {
                // The callback is notified asynchronously on the main thread even though the
                // Typeface is also returned right away.
                new Handler(Looper.getMainLooper()).post(new TypefaceReply(callback, cached, 1));
                typeface = cached;
            } else {
                try {
                    // The extension picks the route: an .xml resource is parsed as a font-family
                    // description, anything else is read as a font file.
                    if (path.toLowerCase().endsWith(".xml")) {
                        FontFamilyNode family = FontResourceParser.parse(resources.getXml(resourceId), resources);
                        if (family != null) {
                            return TypefaceCompat.createFromFamily(context, family, resources, resourceId, path, cookie, style, callback);
                        }
                        Log.e("ResourcesCompat", "Failed to find font-family tag");
                        callback.onFailed();
                    } else {
                        Typeface loaded = TypefaceCompat.impl.createFromFile(context, resources, resourceId, path, style);
                        if (loaded != null) {
                            // Only successful loads are cached, so a file that fails is tried
                            // again on each call.
                            fontCache.put(TypefaceCompat.cacheKey(resources, resourceId, path, cookie, style), loaded);
                        }
                        if (loaded != null) {
                            new Handler(Looper.getMainLooper()).post(new TypefaceReply(callback, loaded, 1));
                        } else {
                            callback.onFailed();
                        }
                        typeface = loaded;
                    }
                } catch (XmlPullParserException e) {
                    Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(path), e);
                    callback.onFailed();
                } catch (IOException e) {
                    Log.e("ResourcesCompat", "Failed to read xml resource ".concat(path), e);
                    callback.onFailed();
                }
            }
        }
        return typeface;
    }

    /**
     * Reports whether the font can draw charSequence from start to end, computing the answer once
     * per metadata object and caching it in mCache. The glyph checker comes from extra, so a
     * helper built with the metadata constructor is required.
     */
    public boolean isEmojiSupported(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata) {
        // The low two bits of metadata.mCache memoize the answer: 0 means unchecked, 1 means no glyph,
        // 2 means glyph present. Bit 4 is preserved. For example, mCache = 4 with a glyph becomes 6,
        // and (6 & 3) == 2.
        if ((metadata.mCache & 3) == 0) {
            DefaultGlyphChecker glyphChecker = (DefaultGlyphChecker) this.extra;
            MetadataBuffer buffer = metadata.getMetadataItem();
            // offset returns 0 when the metadata item has no value in that slot, leaving sdkAdded
            // at 0 so the version check below never rejects.
            int offset = buffer.offset(8);
            int sdkAdded = 0;
            if (offset != 0) {
                sdkAdded = buffer.buffer.getShort(offset + buffer.position);
            }
            boolean hasGlyph;
            glyphChecker.getClass();
            int sdk = Build.VERSION.SDK_INT;
            // Before API 23 an emoji whose sdkAdded exceeds the device level is taken as missing
            // without measuring; for example sdkAdded 24 on level 22 gives false.
            if (sdk < Build.VERSION_CODES.M && sdkAdded > sdk) {
                hasGlyph = false;
            } else {
                // Each thread keeps its own StringBuilder, cleared and refilled with the chars in
                // range.
                ThreadLocal<StringBuilder> builders = DefaultGlyphChecker.sStringBuilder;
                if (builders.get() == null) {
                    builders.set(new StringBuilder());
                }
                StringBuilder builder = builders.get();
                builder.setLength(0);
                for (int index = start; index < end; index++) {
                    builder.append(charSequence.charAt(index));
                }
                Paint paint = glyphChecker.mTextPaint;
                String text = builder.toString();
                ThreadLocal<Pair> rectPairs = PaintGlyphs.rectPairs;
                // From API 23 Paint.hasGlyph answers directly; older levels use the width and
                // bounds heuristics below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasGlyph = PaintApi23.hasGlyph(paint, text);
                } else {
                    int length = text.length();
                    if (length == 1 && Character.isWhitespace(text.charAt(0))) {
                        hasGlyph = true;
                    } else {
                        // The widths of this fixed reference string, of "m" and of the text feed
                        // the checks below; a text width equal to the reference width leads to a
                        // bounds comparison.
                        float missingWidth = paint.measureText("\udb3f\udffd");
                        float mWidth = paint.measureText("m");
                        float width = paint.measureText(text);
                        float sum = 0.0f;
                        // Zero width means nothing would be drawn, so there is no glyph.
                        if (width == 0.0f) {
                            hasGlyph = false;
                        } else {
                            measured: {
                                // A sequence drawn as separate glyphs is not a single emoji
                                if (text.codePointCount(0, text.length()) > 1) {
                                    // Example: with "m" 10 wide, a text width of 25 exceeds 20, so
                                    // the sequence counts as several glyphs.
                                    if (width > mWidth * 2.0f) {
                                        hasGlyph = false;
                                        break measured;
                                    }
                                    int next;
                                    for (int index = 0; index < length; index = next) {
                                        next = Character.charCount(text.codePointAt(index)) + index;
                                        sum += paint.measureText(text, index, next);
                                    }
                                    // If the whole text is at least as wide as its code points
                                    // measured one by one, they were not joined into one glyph;
                                    // for example parts 12 and 8 with a whole width of 20 gives
                                    // false.
                                    if (width >= sum) {
                                        hasGlyph = false;
                                        break measured;
                                    }
                                }
                                // Equal widths alone do not decide: bounds identical to the
                                // reference string's count as no glyph, differing bounds as a
                                // glyph.
                                if (width == missingWidth) {
                                    // The pair of Rects is kept per thread and emptied before each
                                    // reuse.
                                    Pair pair = rectPairs.get();
                                    if (pair == null) {
                                        pair = new Pair(new Rect(), new Rect());
                                        rectPairs.set(pair);
                                    } else {
                                        ((Rect) pair.first).setEmpty();
                                        ((Rect) pair.second).setEmpty();
                                    }
                                    Rect missingBounds = (Rect) pair.first;
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, missingBounds);
                                    Rect bounds = (Rect) pair.second;
                                    paint.getTextBounds(text, 0, length, bounds);
                                    hasGlyph = !missingBounds.equals(bounds);
                                } else {
                                    hasGlyph = true;
                                }
                            }
                        }
                    }
                }
            }
            int flags = metadata.mCache & 4;
            metadata.mCache = hasGlyph ? flags | 2 : flags | 1;
        }
        return (metadata.mCache & 3) == 2;
    }


    /**
     * Scans charSequence from start to end through the metadata trie one code point at a time,
     * passing each complete emoji sequence to callback until maxEmojis are handled, callback
     * returns false or the end is reached; returns the callback's result. With replaceAll false,
     * sequences the font can already draw are skipped and not counted. Example: with a trie path A
     * then B carrying data, text "AB" moves to depth 1, then depth 2, reaches end inside the loop,
     * and the check after the loop reports the span from A to the end.
     */
    public Object processEmoji(CharSequence charSequence, int start, int end, int maxEmojis, boolean replaceAll, EmojiProcessor.EmojiProcessCallback callback) {
        EmojiProcessor.ProcessorSm state = new EmojiProcessor.ProcessorSm(((MetadataRepo) this.attributes).mRootNode);
        int codePoint = Character.codePointAt(charSequence, start);
        int emojiCount = 0;
        boolean keepGoing = true;
        int current = start;
        while (current < end && emojiCount < maxEmojis && keepGoing) {
            SparseArray<MetadataRepo.Node> children = state.mCurrentNode.mChildren;
            MetadataRepo.Node node = children == null ? null : children.get(codePoint);
            // 1: reset, 2: keep reading, 3: emoji found
            int action;
            // Outside a candidate, a code point with no child in the root cannot start one and is
            // skipped.
            if (state.mState != 2) {
                if (node == null) {
                    state.reset();
                    action = 1;
                } else {
                    state.mState = 2;
                    state.mCurrentNode = node;
                    state.mCurrentDepth = 1;
                    action = 2;
                }
            } else if (node != null) {
                state.mCurrentNode = node;
                state.mCurrentDepth++;
                action = 2;
            } else if (codePoint == 65038) {
                state.reset();
                action = 1;
            } else if (codePoint != 65039) {
                MetadataRepo.Node currentNode = state.mCurrentNode;
                if (currentNode.mData != null) {
                    if (state.mCurrentDepth == 1) {
                        if (!state.shouldUseEmojiPresentationStyleForSingleCodepoint()) {
                            state.reset();
                            action = 1;
                        } else {
                            state.mFlushNode = state.mCurrentNode;
                            state.reset();
                            action = 3;
                        }
                    } else {
                        state.mFlushNode = currentNode;
                        state.reset();
                        action = 3;
                    }
                } else {
                    state.reset();
                    action = 1;
                }
            } else {
                action = 2;
            }
            state.mLastCodepoint = codePoint;
            // Action 2 advances current but skips the start update, so start keeps marking the
            // candidate's first code point.
            if (action != 1) {
                if (action == 2) {
                    current = Character.charCount(codePoint) + current;
                    if (current < end) {
                        codePoint = Character.codePointAt(charSequence, current);
                    }
                    continue;
                }
                if (action != 3) {
                    continue;
                }
                // Action 3 does not advance current: the emoji spans start to current, and the
                // code point that ended it is read again from the root once start moves up.
                if (replaceAll || !isEmojiSupported(charSequence, start, current, state.mFlushNode.mData)) {
                    keepGoing = callback.handleEmoji(charSequence, start, current, state.mFlushNode.mData);
                    emojiCount++;
                }
            } else {
                // A reset steps one code point past start, not past current, so after a failed
                // multi code point candidate scanning resumes right after its first code point.
                current = Character.charCount(Character.codePointAt(charSequence, start)) + start;
                if (current < end) {
                    codePoint = Character.codePointAt(charSequence, current);
                }
            }
            start = current;
        }
        // Text ending inside an open candidate gets the same checks as action 3, because the loop
        // stops before another code point could close it.
        if (state.mState == 2 && state.mCurrentNode.mData != null && ((state.mCurrentDepth > 1 || state.shouldUseEmojiPresentationStyleForSingleCodepoint()) && emojiCount < maxEmojis && keepGoing && (replaceAll || !isEmojiSupported(charSequence, start, current, state.mCurrentNode.mData)))) {
            callback.handleEmoji(charSequence, start, current, state.mCurrentNode.mData);
        }
        return callback.getResult();
    }

    /**
     * Returns the TypedArray to the system; the getters must not be used afterwards.
     */
    public void recycle() {
        ((TypedArray) this.attributes).recycle();
    }

    /**
     * Stores the session in context, the controller in attributes and the component in extra.
     */
    public ResourceHelper(SessionHandle session, ControllerInfo controller, ComponentName component) {
        this.context    = session;
        this.attributes = controller;
        this.extra      = component;
    }

    /**
     * Each supported code point sequence runs through processEmoji with replaceAll true and a
     * limit of one, so MarkExclusionCallback receives at most the first emoji found in it.
     * attributes must be set before the loop because processEmoji reads the repository from it.
     */
    public ResourceHelper(MetadataRepo config, MetadataSource metadataSource,
                          DefaultGlyphChecker glyphChecker, Set<int[]> supported) {
        this.context    = metadataSource;
        this.attributes = config;
        this.extra      = glyphChecker;
        if (!supported.isEmpty()) {
            for (int[] codePoints : supported) {
                String string = new String(codePoints, 0, codePoints.length);
                MarkExclusionCallback markExclusionCallback = new MarkExclusionCallback(string);
                processEmoji(string, 0, string.length(), 1, true, markExclusionCallback);
            }
        }
    }
    /**
     * These fields are read back by onRefresh: extra as the activity, context as the WebView,
     * attributes as the OverlayController.
     */
    public ResourceHelper(AhWebViewActivity activity, WebView webView, OverlayController overlayController) {
        this.extra      = activity;
        this.context    = webView;
        this.attributes = overlayController;
    }

    // Pull to refresh: reloads the page, then polls its progress to turn the indicator off.
    @Override
    public void onRefresh() {
        // Polling starts 250 ms after the reload with attempts 0 in the WebView mode, which
        // switches the indicator off once progress reaches 100 or the attempt limit passes.
        AhWebViewActivity activity = (AhWebViewActivity) this.extra;
        WebView webView = (WebView) this.context;
        webView.reload();
        new Handler(activity.getMainLooper()).postDelayed(
                new ProgressPoller(activity, webView, 0, (OverlayController) this.attributes, 1), 250);
    }
}
