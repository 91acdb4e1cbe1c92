/*
 * Both the measure pass and the draw pass use the one cached typeface, so measured text width
 * matches what is drawn.
 */
package com.fentevo.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Draws text in a font from assets/fonts/. Each font is loaded once.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<>();

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        // HashMap is not thread-safe, so lookup and insert happen under the map's lock, and two
        // threads asking for the same new font load it only once.
        synchronized (sTypefaceCache) {
            Typeface typeface = sTypefaceCache.get(typefaceName);
            if (typeface == null) {
                // Uses the application context, so the cached font is not tied to one activity.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/" + typefaceName);
                sTypefaceCache.put(typefaceName, typeface);
            }
            mTypeface = typeface;
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
    }
}
