package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model;

import java.util.List;

/**
 * The rates JSON: {"mandibhav":[{...}, ...]}.
 */
public class ModelData {
    public List<Rateresponse> mandibhav;
}
