/*
 * Inflates the banner layout as an ImageView and starts Picasso loading the image address into it;
 * the picture arrives after this returns.
 */
package com.gallevex.byd_school.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.gallevex.byd_school.R;
import com.squareup.picasso.Picasso;

/**
 * 生成广告栏的ImageView
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		Picasso.with(context).load(url).into(imageView);
		return imageView;
	}
}
