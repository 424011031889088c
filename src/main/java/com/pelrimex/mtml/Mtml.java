/*
 * Converts Mtml markup into a Spanned by wrapping it in an html element and passing it to
 * Html.fromHtml with one shared TagHandler, which forwards tags to the handlers from
 * MtmlHandlerFactory so they can add custom spans. The ImageGetter factories turn img sources into
 * drawables, mostly PNG files under VBText.SDCARD_BASE_PATH, and all of them load through the two
 * getDrawable overloads, which size each drawable to its intrinsic bounds. The handler list and
 * the result map are static and shared by every conversion.
 */
package com.pelrimex.mtml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spanned;
import android.util.Log;

import com.pelrimex.finance.model.content.VBText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class Mtml {

    /**
     * Shared by all conversions; tagHandler clears it on every tag callback.
     */
    public static HashMap<String, String> result = new HashMap<String, String>();
    /**
     * Built once when the class loads, so the same handler instances serve every conversion; their
     * open marks live as spans in each output, not in the handlers.
     */
    static ArrayList<MtmlHandler> handlerList = MtmlHandlerFactory.getTagHandlerList();
    static TagHandler tagHandler = new TagHandler() {
        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            result.clear();
            if (handlerList != null) {
                // Each handler compares the tag name itself, so every handler sees every tag and
                // only handlers whose name matches act on it.
                for (MtmlHandler handler : handlerList) {
                    handler.handleTag(opening, tag, output, xmlReader);
                }
            }


        }
    };

    public static Spanned fromMtml(String source) {
        return fromMtml(source, null);
    }

    public static Spanned fromMtml(String source, ImageGetter img) {
        // Null is treated as empty text instead of failing.
        if (source == null) {
            source = "";
        }

        // For example "a<bold>b</bold>" becomes "<html>a<bold>b</bold></html>" before parsing.
        source = "<html>" + source + "</html>";


        // Tags that Html.fromHtml does not handle itself go to tagHandler; img is passed on
        // unchanged, even when null.
        return Html.fromHtml(source, img, tagHandler);
    }

    /**
     * Picks a loader by the source: names ending in .png load from the base path as given,
     * all-digit names are drawable resource ids, and anything else gets .png appended; for example
     * "12" loads resource 12 and "pic" loads the base path plus "pic.png".
     */
    public static ImageGetter getLocalImage(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable rs = null;

                if (source == null) {
                    rs = null;
                } else if (source.endsWith(".png")) {
                    String pngPath = VBText.SDCARD_BASE_PATH + source;

                    BitmapFactory.decodeFile(pngPath);

                    rs = Mtml.getDrawable(pngPath, context);
                } else if (source.matches("\\d+")) {
                    int resId = Integer.parseInt(source);

                    rs = Mtml.getDrawable(resId, context);
                } else {
                    String pngPath = VBText.SDCARD_BASE_PATH + source + ".png";
                    rs = Mtml.getDrawable(pngPath, context);
                }

                return rs;
            }
        };
    }

    /**
     * Never treats src as a resource id. Appends .png when it is missing, and returns null when
     * the file does not exist or src is null.
     */
    public static ImageGetter getResImage(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable rs = null;
                if (source == null) {
                    return null;
                }
                String pngPath = VBText.SDCARD_BASE_PATH + source;
                if (!source.endsWith(".png")) {
                    pngPath = pngPath + ".png";
                }
                File f = new File(pngPath);

                // The existence check makes a missing file give null rather than a BitmapDrawable
                // holding no bitmap.
                if (f.exists()) {
                    rs = Mtml.getDrawable(pngPath, context);
                } else {
                    rs = null;
                }
                return rs;
            }
        };
    }

    public static ImageGetter getStringImage(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable rs = null;
                // Loads the source path exactly as given, appending no extension, after logging
                // it.
                Log.d("mas", source);
                rs = Mtml.getDrawable(VBText.SDCARD_BASE_PATH + source, context);

                return rs;
            }
        };
    }

    /**
     * An unknown id makes getResources().getDrawable throw Resources.NotFoundException.
     */
    public static Drawable getDrawable(int resId, Context context) {
        Drawable result = context.getResources().getDrawable(resId);

        if (result == null) {
            result = null;
        } else {
            result.setBounds(0, 0, result.getIntrinsicWidth(),
                    result.getIntrinsicHeight());
        }

        return result;
    }

    public static Drawable getDrawable(String imgPath, Context context) {
        // Collapses doubled slashes left by joining the base path and source, e.g. "a//b.png"
        // becomes "a/b.png".
        imgPath = imgPath.replaceAll("//", "/");
        Bitmap bitmap = null;
        Log.d("mas", "getDrawable");
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(imgPath);
        }

        // decodeFile returns null for a missing or unreadable file, so the drawable returned here
        // may hold no bitmap, but it is never null.
        BitmapDrawable result = new BitmapDrawable(bitmap);

        // Html sizes an inline image from the drawable's bounds, so they are set to its intrinsic
        // size.
        result.setBounds(0, 0, result.getIntrinsicWidth(),
                result.getIntrinsicHeight());

        return result;
    }

}
