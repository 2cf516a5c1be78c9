/*
 * Styles and places the text view of an existing layer on the main thread and then makes it
 * visible. It looks the layer up in ToastManager's map, sets the font and background, and builds
 * RelativeLayout parameters from the width, height and gravity code. It then aligns the new top
 * margin with the offset kept by the LayoutOffsetListener stored as the layer's tag. An unknown id
 * is ignored, and an exception partway through leaves the view as far as it got.
 */
package com.nx.assist;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xfc.lylc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class TextLayerRunnable implements Runnable {
    final ToastManager toastManager;
    final int layerId;
    /**
     * Text size in sp units.
     */
    final int fontSize;
    /**
     * Hex color text, optionally with a 0x or 0X prefix.
     */
    final String fontColorValue;
    final String backgroundValue;
    final int left;
    final int top;
    final int width;
    final int height;
    /**
     * Placement code: 0 to 3 select a fixed alignment, and any other value places the text at the
     * bottom centre.
     */
    final int gravity;
    final String text;
    final int pl;
    final int pt;
    final int pr;
    final int pb;

    TextLayerRunnable(ToastManager toastManager,
                      int layerId, int fontSize, String fontColorValue, String backgroundValue,
                      int left, int top, int width, int height, int gravity, String text,
                      int pl, int pt, int pr, int pb
    ) {
        this.toastManager = toastManager;
        this.layerId = layerId;
        this.fontSize = fontSize;
        this.fontColorValue = fontColorValue;
        this.backgroundValue = backgroundValue;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.text = text;
        this.pl = pl;
        this.pt = pt;
        this.pr = pr;
        this.pb = pb;
    }

    @Override
    public void run() {
        if (!toastManager.layers.containsKey(layerId)) {
            return;
        }
        try {
            RelativeLayout rootLayout = toastManager.layers.get(layerId);
            TextView textLayout = rootLayout.findViewById(R.id.tvText);
            textLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            // If parsing throws, for example on a null value, color stays 0, which is fully
            // transparent.
            int color = 0;
            try {
                // The character class also matches '|', so a leading "0|" is stripped as well.
                color = AssistUtil.parseHexColor(fontColorValue.replaceAll("^0[x|X]", ""));
            } catch (Exception e) {

            }
            textLayout.setTextColor(color);

            RelativeLayout.LayoutParams tips_layout_params = null;
            // The background is either a hex color or the path of an image file.
            try {
                // An optional prefix followed by hex digits only is read as a color; anything else
                // is opened as a file path. A path made only of hex characters, such as "abc", is
                // therefore taken as a color.
                if (backgroundValue.matches("^(0[x|X]){0,1}[A-Fa-f0-9]+$")) {
                    color = AssistUtil.parseHexColor(backgroundValue.replaceAll("^0[x|X]", ""));
                    textLayout.setBackgroundColor(color);
                }
                else{
                    InputStream is = new FileInputStream(new File(backgroundValue));
                    // A file that does not decode to a bitmap throws here, which leads to the
                    // transparent fallback below.
                    BitmapDrawable bd=(BitmapDrawable) BitmapDrawable.createFromStream(is, null);
                    is.close();

                    bd.setGravity(Gravity.CENTER|Gravity.FILL_HORIZONTAL|Gravity.FILL_VERTICAL);
                    textLayout.setBackground(bd);
                }
            } catch (Exception e) {
                Log.i("NX", "err:"+e.toString());
                textLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // A non-positive size on an axis means wrap content on that axis. For example, width
            // 200 with height 0 gives 200 px wide and wrap-content high. The four branches cover
            // every case, so the parameters are never null below.
            if (width <= 0 && height <= 0) {
                tips_layout_params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if (width > 0 && height <= 0) {
                tips_layout_params = new RelativeLayout.LayoutParams(
                        width,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if (width <= 0 && height > 0) {
                tips_layout_params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        height);
            }
            else if (width > 0 && height > 0) {
                tips_layout_params = new RelativeLayout.LayoutParams(
                        width,
                        height);
            }
            // Code 0 is top-left, 1 is centred, 2 is top and horizontally centred, 3 is left and
            // vertically centred; each of these offsets by left and top.
            if (gravity == 0) {
                tips_layout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                tips_layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tips_layout_params.setMargins(left, top, 0, 0);
            }
            else if (gravity == 1) {
                tips_layout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                tips_layout_params.setMargins(left, top, 0, 0);
            }
            else if (gravity == 2) {
                tips_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                tips_layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tips_layout_params.setMargins(left, top, 0, 0);
            }
            else if (gravity == 3) {
                tips_layout_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                tips_layout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                tips_layout_params.setMargins(left, top, 0, 0);
            }
            else {
                // Any other code ignores left and top and raises the text from the bottom by 10%
                // of the screen height; a 1920 px screen gives 192 px.
                Point ps = AssistUtil.getScreenSize(toastManager.context);
                int cfg_layer_offset = (int)(ps.y * 0.1f);
                tips_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                tips_layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tips_layout_params.setMargins(0, 0, 0, cfg_layer_offset);
            }

            // The tag is set in addLayerToWindow; if it is missing, the NullPointerException is
            // caught and the rest is skipped.
            LayoutOffsetListener offsetListener = (LayoutOffsetListener) rootLayout.getTag();

            // Keep any vertical shift already applied to the text view by the layout listener.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
            // Example: the recorded offset was 100 and the view's top margin is 130. For a new top
            // of 200, diffY is 100, so the margin becomes 230 and the extra 30 is kept.
            int oldDiffY = offsetListener.getOffsetY();
            offsetListener.setOffset(tips_layout_params.leftMargin, tips_layout_params.topMargin);

            // When the view has no layout parameters yet, the new margins are used unchanged.
            if (params != null) {
                int diffY = tips_layout_params.topMargin - oldDiffY;
                tips_layout_params.topMargin = params.topMargin+diffY;
            }

            textLayout.setText(text);
            // Padding goes through dpToPx, so the same 2.5 density cap applies.
            int paddingLeft = AssistUtil.dpToPx(toastManager.context, pl);
            int paddingTop = AssistUtil.dpToPx(toastManager.context, pt);
            int paddingRight = AssistUtil.dpToPx(toastManager.context, pr);
            int paddingBottom = AssistUtil.dpToPx(toastManager.context, pb);

            // Padding order is left, top, right, bottom, given in dp and applied in pixels.
            textLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            textLayout.setLayoutParams(tips_layout_params);
            textLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
}
