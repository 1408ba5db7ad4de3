/*
 * Pairs a locale with a numeric country calling code. Pairs sort by the locale's display country
 * name, using a collator for the default locale at primary strength, so case and accent
 * differences are ignored. Equality and hashing use both locale and code. toString renders the
 * display country followed by "(+code)".
 */
package util.custom.auth;

import java.text.Collator;
import java.util.Locale;

class CountryInfo implements Comparable<CountryInfo> {
    private final Collator collator = Collator.getInstance(Locale
            .getDefault());
    public final Locale locale;
    public final int countryCode;

    public CountryInfo(Locale pLocale, int pCountryCode) {
        collator.setStrength(Collator.PRIMARY);
        locale = pLocale;
        countryCode = pCountryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CountryInfo that = (CountryInfo) o;

        if (countryCode != that.countryCode) return false;
        return locale != null ? locale.equals(that.locale) : that.locale == null;

    }

    @Override
    public int hashCode() {
        int result = locale != null ? locale.hashCode() : 0;
        result = 31 * result + countryCode;
        return result;
    }

    @Override
    public String toString() {
        return locale.getDisplayCountry() + "(+" + countryCode + ")";
    }

    @Override
    public int compareTo(CountryInfo another) {
        // Only the display names are compared, so two entries for the same country with different
        // codes compare as 0 even though equals returns false for them.
        return collator.compare(locale.getDisplayCountry(), another.locale.getDisplayCountry());
    }
}
