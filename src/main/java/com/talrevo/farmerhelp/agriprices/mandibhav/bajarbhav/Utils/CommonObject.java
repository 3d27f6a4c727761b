package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model.ModelData;

/**
 * The rates that SplashActivity loads, shared with the screens that show them.
 */
public class CommonObject {
    public static ModelData modelData;
}
