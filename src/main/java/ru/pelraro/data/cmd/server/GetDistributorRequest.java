package ru.pelraro.data.cmd.server;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the mail API which distributor the app came from; OK carries its name.
 */
public class GetDistributorRequest extends ServerRequest<Void> {

    public GetDistributorRequest(Context context) {
        super(context, null);
    }

    @Override
    protected String getPath() {
        return "api/distributor";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
    }

    @Override
    protected Object parseOk(String body) throws JSONException {
        return new JSONObject(body).getString("distributor");
    }
}
