package spam.blocker.app.data.api;

import android.util.Log;

import d5.d_2;

import f5.a_2;

import j7.b0;
import j7.s_2;
import j7.t_2;
import j7.w_2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import l6.m_2;

import x4.i_2;
import x4.j_2;
import x4.n_2;
import x4.y_2;
import x4.z;

import y7.a0_2;
import y7.e_2;
import y7.h_2;
import y7.r_2;
import y7.v_2;

import z7.g_2;

/**
 * Holds the single ApiService proxy and the shared serializer built by getGson.
 */
public class RetrofitUtils {
    /**
     * Must end in "/". initApiService throws otherwise. This value parses to one empty path
     * segment, so it passes.
     */
    public static final String API_BASE_URL = "https://api-host.example/";

    private static final String TAG = RetrofitUtils.class.getCanonicalName();
    private static final String SERVER_DATE_FORMAT_3 = "yyyy-MM-dd HH:mm:ss";
    private static final int CONNECT_TIMEOUT = 15;
    private static final int TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;

    private static RetrofitUtils instance;
    private ApiService apiService;
    private static i_2 gson;

    /**
     * Built lazily on the first call; later calls return the same instance.
     */
    public static i_2 getGson() {
        if (gson == null) {
            j_2 gsonBuilder = new j_2();
            gsonBuilder.a = gsonBuilder.a.e();
            Class<Date> dateClass = Date.class;
            gsonBuilder.a(dateClass, new DateDeserializer());
            gsonBuilder.a(Date.class, new DateSerializer());

            // On write, a null Double goes through A() instead of a number. On read, when C0()
            // reports 9 the token is consumed and null is returned. Non-numeric text such as "abc"
            // also yields null rather than failing the whole parse.
            gsonBuilder.a(Double.class, new y_2() {
                @Override
                public final void b(f5.b_2 jsonWriter, Object obj) throws IOException {
                    Double d = (Double) obj;
                    if (d == null) {
                        jsonWriter.A();
                    } else {
                        jsonWriter.x0(d);
                    }
                }

                @Override
                public final Object a(a_2 jsonReader) {
                    if (jsonReader.C0() == 9) {
                        jsonReader.y0();
                        return null;
                    }
                    try {
                        return Double.valueOf(jsonReader.A0());
                    } catch (NumberFormatException ignored) {
                        return null;
                    }
                }
            });

            // Collect the registered adapter factories in reverse order, then add the date adapters
            ArrayList factories = new ArrayList<>(gsonBuilder.e.size() + gsonBuilder.f_2.size() + 3);
            // The registered factories are reversed so the list runs from the last registered to
            // the first. The hierarchy factories follow, reversed the same way.
            factories.addAll(gsonBuilder.e);
            Collections.reverse(factories);
            ArrayList hierarchyFactories = new ArrayList<>(gsonBuilder.f_2);
            Collections.reverse(hierarchyFactories);
            factories.addAll(hierarchyFactories);
            int dateStyle = gsonBuilder.g;
            int timeStyle = gsonBuilder.h;
            boolean supportsSqlTypes = d_2.a;
            // Date factories are added only when neither style equals 2. The two SQL variants are
            // added only when d_2.a is true. The extra capacity of 3 covers these.
            if (dateStyle != 2 && timeStyle != 2) {
                z dateFactory = a5.d_2.b_2.b.a(dateStyle, timeStyle);
                z sqlTimestampFactory = null;
                z sqlDateFactory = null;
                if (supportsSqlTypes) {
                    sqlTimestampFactory = d_2.c.a(dateStyle, timeStyle);
                    sqlDateFactory = d_2.b.a(dateStyle, timeStyle);
                }
                factories.add(dateFactory);
                if (supportsSqlTypes) {
                    factories.add(sqlTimestampFactory);
                    factories.add(sqlDateFactory);
                }
            }

            gson = new i_2(gsonBuilder.a, gsonBuilder.c, gsonBuilder.d, gsonBuilder.b, gsonBuilder.e,
                    gsonBuilder.f_2, factories, gsonBuilder.j, gsonBuilder.k);
        }

        return gson;
    }

    /**
     * Interceptor order: the logging interceptor is added first, then the request-rebuilding one.
     */
    private ApiService initApiService() {
        v7.a_2 httpLoggingInterceptor = new v7.a_2(message -> log(message));

        httpLoggingInterceptor.b = 4;

        // Client builder seeded with the settings of a default client
        w_2 defaultClient = new w_2();
        // Every field is copied from a fresh default client. x, y and z are then overwritten just
        // below.
        w_2.a_2 builder = new w_2.a_2();
        builder.a = defaultClient.a;
        builder.b = defaultClient.b;
        l6.i_2.p0(builder.c, defaultClient.c);
        l6.i_2.p0(builder.d, defaultClient.d);
        builder.e = defaultClient.e;
        builder.f_2 = defaultClient.f_2;
        builder.g = defaultClient.g;
        builder.h = defaultClient.h;
        builder.i = defaultClient.i;
        builder.j = defaultClient.j;
        builder.k = defaultClient.k;
        builder.l = defaultClient.l;
        builder.m = defaultClient.m;
        builder.n = defaultClient.n;
        builder.o = defaultClient.o;
        builder.p = defaultClient.p;
        builder.q = defaultClient.q;
        builder.r = defaultClient.r;
        builder.s = defaultClient.s;
        builder.t = defaultClient.A;
        builder.u = defaultClient.B;
        builder.v = defaultClient.C;
        builder.w = defaultClient.D;
        builder.x = defaultClient.E;
        builder.y = defaultClient.F;
        builder.z = defaultClient.G;
        builder.A = defaultClient.H;
        builder.B = defaultClient.I;
        builder.C = defaultClient.J;
        builder.x = k7.c_2.b();
        builder.y = k7.c_2.b();
        builder.z = k7.c_2.b();
        builder.c.add(httpLoggingInterceptor);

        // Passes on a rebuilt copy of each request
        t_2 requestInterceptor = chain -> {
            // Url, method, headers and body are kept as they are. The tag map is copied: an empty
            // one becomes the shared m_2.a, and a non-empty one becomes an unmodifiable copy, so
            // later changes to the original map do not reach the new request.
            j7.y_2 originalRequest = chain.c();

            new LinkedHashMap<>();

            s_2 url = originalRequest.b;
            String method = originalRequest.c;
            b0 body = originalRequest.e;
            Map map;
            if (originalRequest.f.isEmpty()) {
                map = new LinkedHashMap<>();
            } else {
                map = new LinkedHashMap<>(originalRequest.f);
            }
            j7.r_2.a_2 headers = originalRequest.d.c();
            // A request without a url aborts the call with IllegalStateException.
            if (url == null) {
                throw new IllegalStateException("url == null".toString());
            }
            j7.r_2 headerBuilder = headers.c();
            byte[] emptyBytes = k7.c_2.a;
            if (map.isEmpty()) {
                map = m_2.a;
            } else {
                map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
            }
            return chain.a(new j7.y_2(url, method, headerBuilder, body, map));
        };
        builder.c.add(requestInterceptor);

        w_2 client = new w_2(builder);
        v_2 platform = v_2.c;

        ArrayList callAdapterFactories = new ArrayList();
        ArrayList converterFactories = new ArrayList();

        // Listed ahead of the platform's own call adapters.
        callAdapterFactories.add(new g_2());

        i_2 gson = getGson();
        Objects.requireNonNull(gson, "gson == null");
        converterFactories.add(new a8.a_2(gson));

        s_2.a_2 urlBuilder = new s_2.a_2();
        urlBuilder.d(null, API_BASE_URL);
        s_2 parsedUrl = urlBuilder.a();
        List<String> pathSegments = parsedUrl.g;
        // The last path segment is empty only when the url ends in "/". For example, a base of
        // ".../v1" would end in segment "v1" and be rejected.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + parsedUrl);
        } else {
            Executor callbackExecutor = platform.a();
            ArrayList callAdapterFactories2 = new ArrayList(callAdapterFactories);
            h_2 executorFactory = new h_2(callbackExecutor);
            // When platform.a is true, e_2.a is appended before the executor factory; otherwise
            // only the executor factory is appended.
            callAdapterFactories2.addAll(platform.a ? Arrays.asList(new y7.c_2.a_2[]{e_2.a, executorFactory}) : Collections.singletonList(executorFactory));
            ArrayList converterFactories2 = new ArrayList(1 + converterFactories.size() + (platform.a ? 1 : 0));
            // y7.a_2 comes first and the JSON converter second. r_2.a is appended last, only when
            // platform.a is true.
            converterFactories2.add(new y7.a_2());
            converterFactories2.addAll(converterFactories);
            converterFactories2.addAll(platform.a ? Collections.singletonList(r_2.a) : Collections.emptyList());

            a0_2 retrofit = new a0_2(client, parsedUrl, Collections.unmodifiableList(converterFactories2), Collections.unmodifiableList(callAdapterFactories2), callbackExecutor);

            Class class2 = ApiService.class;
            if (!class2.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            } else {
                // Reject generic service interfaces, including inherited ones
                ArrayDeque arrayDeque = new ArrayDeque(1);
                arrayDeque.add(class2);
                // Breadth-first walk over the interface and all its super-interfaces. The message
                // names ApiService only when the interface with type parameters is an inherited
                // one.
                while (!arrayDeque.isEmpty()) {
                    Class it = (Class) arrayDeque.removeFirst();
                    if (it.getTypeParameters().length != 0) {
                        StringBuilder message = new StringBuilder();
                        message.append("Type parameters are unsupported on ");
                        message.append(it.getName());
                        if (it != class2) {
                            message.append(" which is an interface of ");
                            message.append(class2.getName());
                        }
                        throw new IllegalArgumentException(message.toString());
                    } else {
                        arrayDeque.addAll(Arrays.asList(it.getInterfaces()));
                    }
                }

                // When retrofit.g is set, every declared non-static method is passed to retrofit.b
                // while the service is built. Default methods are skipped when platform3.a is
                // true.
                if (retrofit.g) {
                    v_2 platform3 = v_2.c;
                    Method[] methodArray = class2.getDeclaredMethods();

                    for (Method method : methodArray) {
                        if ((!platform3.a || !method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                            retrofit.b(method);
                        }
                    }
                }

                // Every ApiService call goes through y7.z, built from this retrofit instance.
                Object proxyInstance = Proxy.newProxyInstance(class2.getClassLoader(), new Class[]{class2}, new y7.z(retrofit));
                apiService = (ApiService) proxyInstance;

                return apiService;
            }
        }
    }

    /**
     * The service is built eagerly here. getApiService rebuilds it only if apiService is still
     * null.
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
        return apiService == null ? initApiService() : apiService;
    }

    /**
     * First tries the value as a number of seconds, multiplied into milliseconds for Date; for
     * example, 1700000000 gives 1700000000000 ms. Values above about 9.2e15 wrap around in that
     * multiplication.
     */
    public static final class DateDeserializer implements x4.m_2<Date> {
        @Override
        public final Object a(n_2 json) {
            Date date = null;

            try {
                long seconds = json.a().d();
                date = new Date(seconds * (long) 1000);
            } catch (Exception notTimestamp) {
                // Any exception from the numeric read falls back to text in the pattern yyyy-MM-dd
                // HH:mm:ss, with Locale.US and the device zone. Unparseable text gives null.
                // Exceptions other than ParseException propagate.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    date = format.parse(json.b());
                } catch (ParseException ignored) {
                    date = null;
                }
            }

            return date;
        }
    }

    /**
     * Writes text, not seconds, in the same pattern as the deserializer's fallback. It uses the
     * default locale, whereas the deserializer uses Locale.US.
     */
    public static final class DateSerializer implements x4.s_2<Date> {
        @Override
        public final n_2 a(Object obj) {
            Date date = (Date) obj;
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This is the zone the format starts with anyway, so the output is device-local time.
            format.setTimeZone(TimeZone.getDefault());
            String formatted = format.format(date);
            return new x4.r_2(formatted);
        }
    }
}
