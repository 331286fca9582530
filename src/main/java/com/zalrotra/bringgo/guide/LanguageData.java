package com.zalrotra.bringgo.guide;

/**
 * LanguageData: a flag icon and a language name, the same pair a MarketData row holds.
 */
public class LanguageData extends MarketData {

    public LanguageData(int iconId, String name) {
        super(iconId, name);
    }
}
