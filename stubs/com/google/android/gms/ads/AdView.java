package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: a banner that keeps its
 * size and ad unit id and, once loaded, takes that size as a plain grey box.
 */
public class AdView extends FrameLayout
{
    private AdSize ad_size;
    private String ad_unit_id;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize ad_size)
    {
        this.ad_size = ad_size;
    }

    public void setAdUnitId(String ad_unit_id)
    {
        this.ad_unit_id = ad_unit_id;
    }

    public String getAdUnitId()
    {
        return ad_unit_id;
    }

    public void loadAd(AdRequest ad_request)
    {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(ad_size.width_dp * density), Math.round(ad_size.height_dp * density)));
        setBackgroundColor(Color.LTGRAY);
    }
}
