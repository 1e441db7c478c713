package app.measurement;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the device's time zone offset and language-country tag.
 * */
public final class ZoneLocaleInfo extends BaseMeasurement {
  /** minutes from UTC, including daylight saving */
  public long offsetMinutes;
  /** lower-case language and country, joined by "-" */
  public String localeTag;

  public ZoneLocaleInfo(ConfigSource source) {
    super(source);
  }

  @Override
  public final boolean onInitialize() {
    /*
     * Timezone and locale.
     */
    final Calendar calendar = Calendar.getInstance();
    // Zone and daylight offsets are summed in milliseconds; e.g. 3,600,000 + 3,600,000 ms gives
    // 120 minutes. Conversion truncates toward zero.
    offsetMinutes = TimeUnit.MINUTES
                        .convert(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET), TimeUnit.MILLISECONDS);
    final Locale locale = Locale.getDefault();
    // English lower-casing keeps the tag independent of the default locale's case rules; an empty
    // country still yields a trailing "-", as in "en-".
    final String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
    final String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
    localeTag = language + "-" + country;
    // Returns false after filling both fields.
    return false;
  }

  public long getOffsetMinutes() {
    // Fails unless initialization has run, so the fields are read only once set.
    checkInitialized();
    return offsetMinutes;
  }

  public String getLocaleTag() {
    checkInitialized();
    return localeTag;
  }
}
