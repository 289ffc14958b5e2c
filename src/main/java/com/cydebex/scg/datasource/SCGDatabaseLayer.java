/*
 * Turns controller JSON responses into stored AP data. writeAPInventory picks the inventory parser
 * by controller API and parses one page. It then records the reported total, deletes the rows the
 * page replaces, inserts each AP with a picture URL and reports through DatabaseResponseHandler.
 * writeAPSummary passes the response and the handler to the summary parser.
 */
package com.cydebex.scg.datasource;

import android.content.Context;
import android.util.Log;

import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.APSummaryParser_30;
import com.cydebex.scg.parser.InventoryParser;
import com.cydebex.scg.parser.InventoryParser_30;
import com.cydebex.scg.parser.JSONParser;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SCGDatabaseLayer {

    private static SCGDatabaseLayer scgDatabaseLayer;
    private static final String TAG = "SCGDatabaseLayer";

    public static SCGDatabaseLayer getInstance() {
        if (scgDatabaseLayer == null) {
            scgDatabaseLayer = new SCGDatabaseLayer();
        }

        return scgDatabaseLayer;
    }

    private SCGDatabaseLayer() {

    }

    /**
     * 
     * @param isApi30 boolean parameter to check the controller version
     * @param context application context
     * @param response json response string
     * @param dbRespHandler handler notified of the result
     * @param start starting number of AP
     * @param total number of AP
     * @param count number of AP per request
     */
    public void writeAPInventory(boolean isApi30, Context context, String response, DatabaseResponseHandler dbRespHandler, int start, int total, int count) {
        try {
            InventoryParser_30 inventoryParser30 = null;
            InventoryParser inventoryParser = null;
            // Only the parser for the chosen API is built and the other stays null. The same flag
            // later picks the total getter, so these checks must stay in agreement.
            if (!isApi30) {
                inventoryParser = new InventoryParser(start, count);

            } else {
                inventoryParser30 = new InventoryParser_30(start, count);
            }
            JSONParser<ArrayList<APModel>> parser;
            if (!isApi30) {
                parser = (JSONParser<ArrayList<APModel>>) inventoryParser;
            } else {
                parser = (JSONParser<ArrayList<APModel>>) inventoryParser30;
            }
            // Parsing happens before any delete, so a malformed response leaves the stored rows
            // untouched and goes to onFailure.
            JSONObject jsonObject = new JSONObject(response);
            List<APModel> apList = parser.parse(jsonObject);
            APListDataSource apListDs = new APListDataSource(context);
            if (!isApi30) {
                apListDs.setTotalAPsAvailable(inventoryParser.getTotalAPsAvailable());
            } else {
                apListDs.setTotalAPsAvailable(inventoryParser30.getTotalAPsAvailable());
            }
            // Picks what to delete from the page position and removes rows whose BATCH equals the
            // computed key. With count 100 and start at least total: start 0 clears the table,
            // start 1001 deletes "0-100", start 2001 deletes "1001-100", and starts 1 to 1000
            // delete nothing. With start below total: total 1100 and start 100 delete "1100-100".
            // Otherwise total plus count*10 is used, so total 500 deletes "1500-100".
            if (start - total >= 0) {
                if (start == 0) {
                    apListDs.deleteAPList();
                } else if (start > 1001) {
                    apListDs.deleteAPBatch((start - count * 10) + "-" + count);
                } else if (start == 1001) {
                    apListDs.deleteAPBatch((start - count * 10 - 1) + "-" + count);
                }
            } else {
                if (total - start == 1000) {
                    apListDs.deleteAPBatch(total + "-" + count);
                } else {
                    apListDs.deleteAPBatch((total + count * 10) + "-" + count);
                }
            }
            if (apList != null) {
                for (APModel apModel : apList) {
                    String fullURL;
                    if (!isApi30) {
                        // The picture URL joins the current base URL and the AP MAC. The non-3.0
                        // path is fixed, while the 3.0 path embeds the version from
                        // LinemanVersionutils.
                        fullURL = "https://" + SCGNetworkHandler.getInstance().getBaseURL() + "/wsg/api/scg/aps/" + apModel.getApMac() + "/picture";
                    } else {
                        fullURL = "https://" + SCGNetworkHandler.getInstance().getBaseURL() + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/" + apModel.getApMac() + "/picture";
                    }
                    apModel.setPic(fullURL);
                    apListDs.createEntry(apModel);

                }
            }
            // Reached only after every insert. Any exception thrown above goes to onFailure
            // instead, and rows already written are not rolled back.
            dbRespHandler.onSuccess();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            dbRespHandler.onFailure();
            e.printStackTrace();
        }

    }

    /**
     * 
     * @param apModel apModel object
     * @param context application context
     * @param response json respose object which has to be parsed
     * @param dbRespHandler handler notified of the result
     */
    public void writeAPSummary(APModel apModel, Context context, String response, DatabaseResponseHandler dbRespHandler) {

        // The handler is passed to the parser, so reporting success is left to it; this method
        // itself reports only a JSONException.
        JSONParser<Void> parser = new APSummaryParser_30(apModel, context, dbRespHandler);

        JSONObject jsonObject;
        try {

            jsonObject = new JSONObject(response);

            parser.parse(jsonObject);
        } catch (JSONException e) {
            dbRespHandler.onFailure();
            e.printStackTrace();
        }

    }
}
