package yo.lib.model.landscape.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;

import e.a.a.a_2;
import e.b_2;
import e.k;
import e.l;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.m.d_2;
import rs.lib.r_2;

import yo.lib.model.landscape.api.model.Showcase;

/**
 * Fetches the showcase over the network, or from a bundled asset when myTestIsUsingMock is set.
 */
public class ShowcaseWebClient {
    public static final String LOG_TAG = "ShowcaseWebClient";
    private final ShowcaseWebService myShowcaseWebService;

    private Context myContext = r_2.b().e();

    /**
     * Only ever false here. When true, getShowcase skips the network and returns the asset copy.
     */
    private boolean myTestIsUsingMock = false;

    public ShowcaseWebClient() {
        l retrofit = new l.a_2()
                .a("http://showcase.example/api/")
                .a(a_2.a())
                .a(d_2.e())
                .a();
        myShowcaseWebService = retrofit.a(ShowcaseWebService.class);
    }

    /**
     * Every failure path returns null: no response, an unaccepted response, or an IOException.
     * Callers must read null as "nothing fetched", not as an empty showcase.
     */
    @Nullable
    public Showcase getShowcase(int from, int to) {
        b_2<Showcase> call = myShowcaseWebService.getShowcase(from, to);

        rs.lib.b_2.a("ShowcaseWebClient", "getShowcase: %s", call.c().a());
        // Checked after the log line, so mock runs still log.
        if (myTestIsUsingMock) {
            return buildMockShowcase();
        }

        try {
            k<Showcase> response = call.a();
            if (response == null) {
                rs.lib.b_2.a(LOG_TAG, "getShowcase: resp null");
                return null;
            }
            rs.lib.b_2.a(LOG_TAG, "getShowcase: resp code=%d", response.a());

            if (response.b()) {
                return response.c();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads showcase/showcase.json from assets; a missing or unreadable asset gives null, like a
     * failed fetch. The bytes are decoded with the platform default charset.
     */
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
