package com.rs.philippines_radio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stations that the chooser loads from the API. MISCLIST holds a row for each city (its uri
 * is "city") followed by that city's stations; MISCNUMBERLIST, MISCCITYLIST and MISCIDLIST run
 * beside it index for index. The FORSEARCH lists hold the stations alone.
 */
public class Samples {

    public static class Sample {
        public final String name;
        public final String contentId;
        public final String uri;
        public final int type;

        public Sample(String name, String uri, int type) {
            this.name = name;
            this.contentId = name.toLowerCase(Locale.US).replaceAll("\\s", "");
            this.uri = uri;
            this.type = type;
        }
    }

    // The code names no built-in sample.
    public static final Sample[] MISC = new Sample[] {};

    public static final List<Sample> MISCLIST = new ArrayList<>();
    public static final List<Sample> MISCLISTFORSEARCH = new ArrayList<>();
    public static final List<String> MISCNUMBERLIST = new ArrayList<>();
    public static final List<String> MISCNUMBERLISTFORSEARCH = new ArrayList<>();
    public static final List<String> MISCCITYLIST = new ArrayList<>();
    public static final List<String> MISCIDLIST = new ArrayList<>();
}
