/*
 * Ignores the height its parent offers and takes the offered width.
 */
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

// Stand-in for the AdMob banner, an ad service that is not rebuilt here: an empty strip a banner's
// height (48 px) across the width, so the game Panel below it gets the rest of the screen. It
// fetches and shows no ads.
public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}

	// The real banner asks its server for a new ad here; the stand-in has none to ask.
	public void requestFreshAd()
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 48);
	}
}
