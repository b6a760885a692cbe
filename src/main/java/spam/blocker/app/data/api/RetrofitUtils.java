/*
 * Builds lazily, and keeps, the Gson and HTTP setup behind ApiService. getInstance creates the
 * instance, whose constructor makes an OkHttp client with timeouts, body logging and a
 * pass-through request interceptor, then a Retrofit with RxJava3 call adapters and a converter
 * using getGson. That Gson is a static held apart from the instance: it handles only @Expose
 * fields, reads dates as Unix seconds or server-format text, writes them as text, and reads
 * doubles leniently.
 */
package spam.blocker.app.data.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
public class RetrofitUtils {
    /**
     * Retrofit requires a base URL ending in a slash; the paths in Endpoints are appended after
     * it.
     */
    public static final String API_BASE_URL = "https://api-host.example/";

    private static final String TAG = RetrofitUtils.class.getCanonicalName();
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Timeouts are in seconds: 15 to connect, 60 each to read and write.
     */
    private static final int CONNECT_TIMEOUT = 15;
    private static final int TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;

    private static RetrofitUtils instance;
    private ApiService apiService;
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Unannotated fields are neither read nor written, so a new request or response field
            // needs @Expose to appear on the wire.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            // Both Date adapters are needed: Gson uses the deserializer for reading and the
            // serializer for writing.
            gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
            gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());

            // On write, a null Double goes through nullValue() instead of a number. On read, a
            // NULL token is consumed and null is returned. Non-numeric text such as "abc"
            // also yields null rather than failing the whole parse.
            gsonBuilder.registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
                @Override
                public final void write(JsonWriter jsonWriter, Double d) throws IOException {
                    if (d == null) {
                        jsonWriter.nullValue();
                    } else {
                        jsonWriter.value(d);
                    }
                }

                @Override
                public final Double read(JsonReader jsonReader) throws IOException {
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        return null;
                    }
                    try {
                        // nextString also accepts a NUMBER token, so 3.5 and "3.5" both give 3.5.
                        return Double.valueOf(jsonReader.nextString());
                    } catch (NumberFormatException ignored) {
                        return null;
                    }
                }
            });

            gson = gsonBuilder.create();
        }

        return gson;
    }

    private ApiService initApiService() {
        // BODY logs headers and full bodies of every request and response to Log.d under this
        // class's name.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> log(message));

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // Interceptors run in the order added, so logging sees each request before the request
        // interceptor rebuilds it.
        builder.addInterceptor(httpLoggingInterceptor);

        // Passes on a rebuilt copy of each request
        Interceptor requestInterceptor = chain -> {
            Request originalRequest = chain.request();
            if (originalRequest.url() == null) {
                throw new IllegalStateException("url == null");
            }
            return chain.proceed(originalRequest.newBuilder().build());
        };
        builder.addInterceptor(requestInterceptor);

        OkHttpClient client = builder.build();

        // The system property api.base.url, when set, replaces API_BASE_URL.
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", API_BASE_URL))
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()
                .create(ApiService.class);

        return apiService;
    }

    /**
     * initApiService's return value is dropped; the apiService field it assigns is what
     * getApiService returns.
     */
    private RetrofitUtils() {
        initApiService();
    }

    public static void log(String message) {
        logDebug(message);
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }

        return instance;
    }

    private static void logDebug(String text) {
        Log.d(TAG, text);
    }

    public ApiService getApiService() {
        // Rebuilds only if apiService is null; a rebuild makes a new OkHttp client and Retrofit.
        return apiService == null ? initApiService() : apiService;
    }

    public static final class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public final Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            Date date = null;

            try {
                // A JSON number or numeric string is read as Unix seconds: 1700000000 becomes
                // 1700000000000 ms since the epoch.
                long seconds = json.getAsJsonPrimitive().getAsLong();
                date = new Date(seconds * 1000L);
            } catch (Exception notTimestamp) {
                try {
                    // The fallback parses the server pattern in the default time zone, since none
                    // is set on this format; text matching neither form gives null.
                    SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
                    date = format.parse(json.getAsString());
                } catch (ParseException ignored) {
                    date = null;
                }
            }

            return date;
        }
    }

    /**
     * Writes text, not seconds, in the same pattern and Locale.US as the deserializer's fallback.
     */
    public static final class DateSerializer implements JsonSerializer<Date> {
        @Override
        public final JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            DateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
            // Using the same zone as the deserializer's fallback lets a written date read back to
            // the same instant, with milliseconds dropped.
            format.setTimeZone(TimeZone.getDefault());
            return new JsonPrimitive(format.format(date));
        }
    }
}
