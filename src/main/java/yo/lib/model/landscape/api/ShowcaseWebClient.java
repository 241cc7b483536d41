/*
 * Fetches a range of the landscape showcase from a remote HTTP service and returns the parsed
 * Showcase, or null on any failure. The constructor builds one Retrofit instance with a Gson
 * converter and the shared client from HttpClientHolder, and binds it to ShowcaseWebService.
 * getShowcase then sends the ranged request synchronously, so the calling thread blocks until the
 * response arrives.
 */
package yo.lib.model.landscape.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.Logger;
import rs.lib.RsSystem;
import rs.lib.network.HttpClientHolder;

import yo.lib.model.landscape.api.model.Showcase;

public class ShowcaseWebClient {
    public static final String LOG_TAG = "ShowcaseWebClient";
    private final ShowcaseWebService myShowcaseWebService;

    /**
     * The context comes from the RsSystem singleton when the field is initialized, so RsSystem
     * must be set up before this client is built.
     */
    private Context myContext = RsSystem.geti().getContext();

    private boolean myTestIsUsingMock = false;

    /**
     * The system property showcase.url sets the service's base address.
     */
    public ShowcaseWebClient() {
        // Retrofit requires the base address to end with a slash so it can resolve the relative
        // "showcase" path, and the Builder throws IllegalArgumentException when it does not.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("showcase.url", "http://showcase.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientHolder.getClient())
                .build();
        myShowcaseWebService = retrofit.create(ShowcaseWebService.class);
    }

    @Nullable
    public Showcase getShowcase(int from, int to) {
        // This uses the from/to overload, so both values go out as query parameters. The call is
        // created before logging so the log shows the full URL with those parameters.
        Call<Showcase> call = myShowcaseWebService.getShowcase(from, to);

        Logger.log("ShowcaseWebClient", "getShowcase: %s", call.request().url());
        if (myTestIsUsingMock) {
            return buildMockShowcase();
        }

        try {
            // execute() runs on the current thread. A non-2xx status is not an exception and
            // reaches the isSuccessful check below; network failures arrive as IOException.
            Response<Showcase> response = call.execute();
            if (response == null) {
                Logger.log(LOG_TAG, "getShowcase: resp null");
                return null;
            }
            Logger.log(LOG_TAG, "getShowcase: resp code=%d", response.code());

            // Only a 2xx status returns the body. A 404 or a 500, for example, returns null just
            // as a transport failure does.
            if (response.isSuccessful()) {
                return response.body();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Showcase buildMockShowcase() {
        try {
            InputStream is = myContext.getAssets().open("showcase/showcase.json");
            byte[] buffer = IOUtils.toByteArray(is);
            String json = new String(buffer);
            Showcase showcase = new Gson().fromJson(json, Showcase.class);
            return showcase;
        } catch (IOException e) {
            return null;
        }
    }
}
