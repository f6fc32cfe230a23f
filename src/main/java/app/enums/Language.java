/*
 * Two languages, each carrying a public language code and country code pair: bn-BD and en-US.
 */
package app.enums;

public enum Language {
    bangla("bn","BD"),english("en","US");
    public final String languageCode;
    public final String countryCode;
    Language(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }
}
