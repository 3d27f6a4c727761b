/*
 * Shows the privacy policy, kept as an HTML string resource, as styled text in a TextView, with a
 * smart-size banner ad loaded through the shared ad helper.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.google.android.gms.ads.AdSize;

public class Privacypolicy extends AppCompatActivity {

    private TextView policy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        policy = findViewById(R.id.textpolicy);
        policy.setText(fromHtml(getResources().getString(R.string.privacy_policydata)));

       loadbannerads();
    }


    /**
     * Up to API 24 the one-argument call is used; newer versions pass FROM_HTML_MODE_LEGACY, which
     * renders the same way as that call, so the policy looks the same on every version.
     */
    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html);
        } else {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return result;
    }

    private void loadbannerads() {

        // Uses the same stored banner unit id as the main screen, but with SMART_BANNER sizing.
        ShoterUtils.showBannerAds(Privacypolicy.this,findViewById(R.id.ll_banner),DataProccessor.getStr("admob_banner_id"), AdSize.SMART_BANNER);
    }
}
