/*
 * Puts an icon in front of a menu item's title by building a spannable title whose first character
 * is covered by an ImageSpan.
 */
package com.miverel.neobrowser.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.MenuItem;

public class MenuUtil {

	public static void setItemTitle(Context context, MenuItem item, Bitmap bitmap, CharSequence title) {

		// The asterisk is only a placeholder: the span over positions 0 to 1 draws the image in
		// its place.
		SpannableStringBuilder ssb = new SpannableStringBuilder("*"+title);
		ssb.setSpan(new ImageSpan(context, bitmap), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		item.setTitle(ssb);
	}

	public static void setItemTitle(Context context, MenuItem item, int resId, CharSequence title) {

		SpannableStringBuilder ssb = new SpannableStringBuilder("*"+title);
		ssb.setSpan(new ImageSpan(context, resId), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		item.setTitle(ssb);
	}

	public static void setIconInTitle(Context c, MenuItem mi, int icone) {
		// Unlike the overloads above, this keeps the item's current title and puts a space between
		// the icon and the text.
		SpannableStringBuilder ssb=new SpannableStringBuilder("* "+mi.getTitle());
		ImageSpan span=new ImageSpan(c, icone);
		ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mi.setTitle(ssb);
	}
}
