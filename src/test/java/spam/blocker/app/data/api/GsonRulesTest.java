/*
 * Checks the JSON rules of the Gson instance from RetrofitUtils by reading and writing a small
 * Holder and two request types. Dates are read as epoch seconds or a fixed text pattern and
 * written in that text, even under a locale with non-ASCII digits. Doubles are read from numbers
 * or numeric strings and become null otherwise. Only @Expose fields are read or written.
 */
package spam.blocker.app.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;

/** The JSON rules of RetrofitUtils.getGson(). */
public class GsonRulesTest {
    static class Holder {
        @Expose Date date;
        @Expose Double value;
        String hidden = "kept";
    }

    private static final Gson GSON = RetrofitUtils.getGson();
    /** 2023-11-14 22:13:20 in the default zone, as the text form reads and writes it. */
    private static final Date LOCAL = new GregorianCalendar(2023, 10, 14, 22, 13, 20).getTime();

    private static Holder read(String json) {
        return GSON.fromJson(json, Holder.class);
    }

    @Test
    public void datesReadAsEpochSecondsOrTextAndWriteAsText() {
        // The number is taken as seconds: 1700000000 becomes 1700000000000 ms.
        assertEquals(new Date(1700000000000L), read("{\"date\":1700000000}").date);
        assertEquals(LOCAL, read("{\"date\":\"2023-11-14 22:13:20\"}").date);
        // Text in any other pattern yields null instead of an exception.
        assertNull(read("{\"date\":\"14/11/2023\"}").date);
        Holder holder = new Holder();
        holder.date = LOCAL;
        assertEquals("{\"date\":\"2023-11-14 22:13:20\"}", GSON.toJson(holder));
        // A device locale with native digits still writes the ASCII digits that are read back.
        Locale locale = Locale.getDefault();
        // The default locale is changed for the whole JVM, so finally puts the saved one back for
        // later tests.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals("{\"date\":\"2023-11-14 22:13:20\"}", GSON.toJson(holder));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void nonNumericOrNullDoubleReadsAsNull() {
        assertEquals(Double.valueOf(2.5), read("{\"value\":2.5}").value);
        // A quoted numeric string is parsed as well.
        assertEquals(Double.valueOf(1.5), read("{\"value\":\"1.5\"}").value);
        assertNull(read("{\"value\":\"abc\"}").value);
        assertNull(read("{\"value\":null}").value);
    }

    @Test
    public void onlyExposedFieldsAndRequestsInTheirOwnFields() {
        // The JSON value for hidden is ignored on read, so the initializer's "kept" remains.
        assertEquals("kept", read("{\"hidden\":\"changed\"}").hidden);
        // Null exposed fields are left out, giving an empty object.
        assertEquals("{}", GSON.toJson(new Holder()));
        assertEquals("{\"DeviceModel\":\"Pixel\",\"Language\":\"en\",\"OsVersion\":\"14\",\"AppVersion\":\"android_1.4\"}",
                GSON.toJson(NewDeviceRequest.create("en", "android_1.4", "Pixel", "14")));
        // number is written as a JSON number although it is passed as a string.
        assertEquals("{\"number\":12025550123,\"type\":1,\"comment\":\"scam\"}",
                GSON.toJson(ReportPhoneNumberRequest.create("12025550123", 1, "scam")));
    }
}
