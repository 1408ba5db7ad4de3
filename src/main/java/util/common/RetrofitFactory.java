package util.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the app's server (Variable._SERVER_HOST), with Gson replies and RxJava2 calls.
 */
public class RetrofitFactory {

    public static Retrofit initRetrofit() {
        return build(new GsonBuilder().create());
    }

    /** The same, but Gson also takes replies that are not strict JSON, such as a bare string. */
    public static Retrofit initRetrofitString() {
        return build(new GsonBuilder().setLenient().create());
    }

    private static Retrofit build(Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(Variable._SERVER_HOST)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
