/*
 * Sets an ImageButton's image from a resource looked up by name and type in the app's own package,
 * using setImageResource from Jelly Bean onward and getDrawable on older versions.
 */
package com.miverel.neobrowser.utilities;

import android.content.Context;
import android.os.Build;
import android.widget.ImageButton;

public class ImageButtonUtil {

	public static void changeImage(ImageButton imgBtn, Context context, String nameImg, String typeImg) {

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			imgBtn.setImageResource(context.getResources().getIdentifier(nameImg, typeImg, context.getPackageName()));
		else
			imgBtn.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(nameImg, typeImg, context.getPackageName())));
	}

}
