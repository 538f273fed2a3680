/*
 * Parses a mediation config JSON object into a read-only list of ad networks and sums their
 * weights. Banner and Interstitial use that sum for their weighted random pick.
 */
package com.renriria.superads.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    private List<Network> networks;
    private int totalWeights = 0;

    /**
     * Expects a networks array in which each entry has string id and name fields, or a
     * JSONException is thrown and no Config is made. pub and weight are optional, and weight
     * defaults to 1, so three entries without weights give totalWeights 3.
     */
    public Config(JSONObject jsonObject) throws JSONException{
        List<Network> networks = new ArrayList<Network>();
        JSONArray jsonNetworks = jsonObject.getJSONArray("networks");
        for (int i = 0; i < jsonNetworks.length(); i++){
            JSONObject jsonNetwork = jsonNetworks.getJSONObject(i);
            String uid = jsonNetwork.getString("id");
            String name = jsonNetwork.getString("name");
            Network network = new Network();
            network.unitId = uid;
            network.name = name;
            network.pubId = jsonNetwork.optString("pub");
            network.weight = jsonNetwork.optInt("weight", 1);
            networks.add(network);
            totalWeights += network.weight;
        }
        // Wrapped read-only, so callers cannot change the list that totalWeights was summed from.
        this.networks = Collections.unmodifiableList(networks);
    }

    public int getTotalWeights(){
        return totalWeights;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    /**
     * One network entry: name selects the SDK, unitId is the placement id passed to it, and weight
     * is its share in the random pick.
     */
    public static class Network {
        public static String NAME_ADMOB = "admob";
        public static String NAME_STARTAPP = "startapp";
        public static String NAME_MOPUB = "mopub";
        public static String NAME_INMOBI = "inmobi";
        public static String NAME_REVMOB = "revmob";

        private String unitId;
        private String name;
        private String pubId;
        private int weight;

        public String getUnitId() {
            return unitId;
        }

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }

        public String getPubId() {
            return pubId;
        }
    }
}
