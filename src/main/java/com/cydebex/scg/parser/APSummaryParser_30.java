/*
 * Copies an access point's summary fields from a JSON response onto an existing APModel, saves the
 * updated model through APListDataSource, and then reports the outcome to the
 * DatabaseResponseHandler. The constructor fixes the model, the Context used to open the data
 * source, and the callback. parse does the work and always returns null, so callers learn the
 * result only through onSuccess or onFailure.
 */
package com.cydebex.scg.parser;

import android.content.Context;
import android.util.Log;

import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.datasource.DatabaseResponseHandler;
import com.cydebex.scg.model.APModel;

import org.json.JSONException;
import org.json.JSONObject;

public class APSummaryParser_30 implements JSONParser<Void> {
    private APModel apModel;
    private Context context;
    private DatabaseResponseHandler responseCallback;

    public APSummaryParser_30(APModel apModel, Context contexts, DatabaseResponseHandler callback) {
        this.apModel = apModel;
        context = contexts;
        responseCallback = callback;
    }

    /**
     * Every field is checked with isNull before it is read, and isNull is also true for an absent
     * key, so a missing or JSON null value falls back to an empty string, 0 or false rather than
     * throwing. A JSONException still comes from a value of the wrong type, such as a non-numeric
     * "meshHop".
     */
    @Override
    public Void parse(JSONObject response) {
        try {
            apModel.setMobilityZoneUUID(response.isNull("zoneId") ? "" : response.getString("zoneId"));
            apModel.setApGroupId(response.isNull("apGroupId") ? "" : response.getString("apGroupId"));
            apModel.setSerial(response.isNull("serial") ? "" : response.getString("serial"));
            apModel.setModel(response.isNull("model") ? "" : response.getString("model"));
            apModel.setCountryCode(response.isNull("countryCode") ? "" : response.getString("countryCode"));
            apModel.setCpId(response.isNull("cpId") ? "" : response.getString("cpId"));
            apModel.setDpId(response.isNull("dpId") ? "" : response.getString("dpId"));
            apModel.setWifi24Channel(response.isNull("setWifi24Channel") ? "" : response.getString("setWifi24Channel"));
            apModel.setWifi50Channel(response.isNull("setWifi50Channel") ? "" : response.getString("setWifi50Channel"));
            apModel.setMeshRole(response.isNull("meshRole") ? "" : response.getString("meshRole"));
            apModel.setMeshHop(response.isNull("meshHop") ? 0 : response.getInt("meshHop"));
            apModel.setIpType(response.isNull("ipType") ? "" : response.getString("ipType"));
            apModel.setIp(response.isNull("ip") ? "" : response.getString("ip"));
            apModel.setExtIp(response.isNull("externalIp") ? "" : response.getString("externalIp"));
            apModel.setExternalPort(response.isNull("externalPort") ? 0 : response.getInt("externalPort"));
            apModel.setConnectionState(response.isNull("connectionState") ? "" : response.getString("connectionState"));
            apModel.setRegistrationState(response.isNull("registrationState") ? "" : response.getString("registrationState"));
            apModel.setAdministrativeState(response.isNull("administrativeState") ? "" : response.getString("administrativeState"));
            apModel.setProvisionMethod(response.isNull("provisionMethod") ? "" : response.getString("provisionMethod"));
            apModel.setProvisionStage(response.isNull("provisionStage") ? "" : response.getString("provisionStage"));
            apModel.setCriticalAP(response.isNull("isCriticalAP") ? false : response.getBoolean("isCriticalAP"));
            apModel.setApprovedTime(response.isNull("approvedTime") ? 0 : response.getInt("approvedTime"));
            // lastSeenTime is read with getLong, so values beyond the int range are kept, while
            // approvedTime and uptime go through getInt.
            apModel.setLastSeenTime(response.isNull("lastSeenTime") ? 0 : response.getLong("lastSeenTime"));
            apModel.setUptime(response.isNull("uptime") ? 0 : response.getInt("uptime"));
            apModel.setClientCount(response.isNull("clientCount") ? 0 : response.getInt("clientCount"));
            apModel.setDescription(response.isNull("description") ? "" : response.getString("description"));
            apModel.setFwVersion(response.isNull("version") ? "" : response.getString("version"));

            // The database write happens only after every field has been set; a failure on any
            // earlier field jumps to the catch, which leaves apModel partly updated in memory but
            // not saved.
            new APListDataSource(context).updateEntry(apModel);
            responseCallback.onSuccess();

        } catch (JSONException e) {
            // A JSONException from any field ends up here, where onFailure is signalled in place
            // of onSuccess.
            e.printStackTrace();
            responseCallback.onFailure();
            Log.d("", e.toString());
        }
        return null;
    }
}
