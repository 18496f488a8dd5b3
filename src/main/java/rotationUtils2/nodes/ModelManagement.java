package rotationUtils2.nodes;

import csip.Client;
import csip.ServiceException;

import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import rotationUtils2.utils.TranslatorException;
import rotationUtils2.utils.Urls;
import rotationUtils2.utils.Util;

public class ModelManagement extends Management {
    /**
     * Transient, so Java serialization skips it and a deserialized instance has null urls.
     */
    protected transient Urls urls;

    public ModelManagement(Urls urls) {
        super();
        this.urls = urls;
    }

    public ModelManagement(Urls urls, String id) {
        super(id);
        this.urls = urls;
    }

    public ModelManagement(Urls urls, String id, String name) {
        super(id, name);
        this.urls = urls;
    }

    public ModelManagement(Urls urls, Management man) {
        super(man);
        this.urls = urls;
    }
    
    /**
     * Steps run in order: operations, crops, residues. Any failure, including a record missing
     * from LMOD, is rethrown as TranslatorException carrying only the message. Changes made by
     * earlier steps are kept.
     */
    protected void fillModelData() throws TranslatorException {
        try{
            fillLMODOperationData();
            fillLMODCropData();
            fillLMODResidueData();
        } catch (Exception ex) {
            throw new TranslatorException("Error getting LMODBlobs. " + ex.getMessage());
        }
    }

    /**
     * Sets ids from names. Run this before fillModelData when events carry only names, because the
     * data fetch looks records up by id.
     */
    public void fillLMODKeys() throws TranslatorException {
        try{
            fillLMODOperationKeys();
            fillLMODCropKeys();
            fillLMODResidueKeys();
        } catch (Exception ex) {
            throw new TranslatorException("Error getting LMODKeys. " + ex.getMessage());
        }
    }

    /**
     * Every request starts with limit=all. Callers append their own entries to the "parameter"
     * array.
     */
    private JSONObject buildBaseRequest() throws JSONException {
        JSONObject req = new JSONObject();

        JSONObject meta = new JSONObject();
        JSONArray params = new JSONArray();

        req.put("metainfo", meta);
        req.put("parameter", params);

        JSONObject jlimit = new JSONObject();
        jlimit.put("name", "limit");
        jlimit.put("value", "all");
        
        params.put(jlimit);

        return req;
    }

    /**
     * Any status other than "Failed" (case-insensitive) counts as success, and only the "value" of
     * the first result is returned. A missing metainfo, status or result, or an empty result
     * array, throws JSONException instead.
     */
    private JSONObject LMODService(JSONObject req, String url) throws Exception {
        Client client = new Client();
        JSONObject res = client.doPOST(url, req);

        JSONObject responseMeta = res.getJSONObject("metainfo");

        if (!responseMeta.getString("status").equalsIgnoreCase("Failed")) {
            JSONArray results = res.getJSONArray("result");

            JSONObject lmod = results.getJSONObject(0);
            return lmod.getJSONObject("value");
        } else {
            String error = responseMeta.getString("error");
            throw new ServiceException("op service error: " + error);
        }
    }

    private void fillLMODOperationData() throws JSONException, Exception {
        JSONObject req = buildBaseRequest();

        // native_formats is sent only on data requests, never on the name-to-key lookups.
        JSONObject jnative_formats = new JSONObject();
        jnative_formats.put("name", "native_formats");
        jnative_formats.put("value", "TRUE");
        req.getJSONArray("parameter").put(jnative_formats);

        JSONObject keyParam = new JSONObject();
        keyParam.put("name", "id");

        JSONArray keyValues = new JSONArray();
        // One id per event, duplicates included. Unlike crops and residues, operations are not
        // null-checked, so every event must have one.
        for (Event datum : events) {
            keyValues.put(datum.getOperation().getID());
        }

        keyParam.put("value", keyValues);

        req.getJSONArray("parameter").put(keyParam);

        JSONObject res = LMODService(req, urls.getOperations());
        JSONArray joperations = res.getJSONArray("operations");

        Map<String, JSONObject> fileData = Util.mapResultsById(joperations);

        // Every event's id must appear in the reply. The cast requires the operation to be a
        // ModelOperation.
        for (Event datum : events) {
            JSONObject joperation = fileData.get(datum.getOperation().getID());
            if (joperation == null) {
                throw new ServiceException("Operation: " + datum.getOperation().getID() + " is not in LMOD");
            }

            ((ModelOperation) datum.getOperation()).parseCRLMODBlobData(joperation);
        }
    }

    private void fillLMODOperationKeys() throws JSONException, Exception {
        JSONObject req = buildBaseRequest();

        JSONObject nameParam = new JSONObject();
        nameParam.put("name", "name");

        JSONArray nameValues = new JSONArray();
        for (Event datum : events) {
            nameValues.put(datum.getOperation().getName());
        }

        nameParam.put("value", nameValues);

        req.getJSONArray("parameter").put(nameParam);

        JSONObject res = LMODService(req, urls.getOperations());
        JSONArray joperations = res.getJSONArray("operations");

        Map<String, JSONObject> fileData = Util.mapResultsByName(joperations);

        for (Event datum : events) {
            JSONObject joperation = fileData.get(datum.getOperation().getName());
            if (joperation == null) {
                throw new ServiceException("Operation: " + datum.getOperation().getName() + " is not in LMOD");
            }

            // Overwrites the id in place. After this, equals and hashCode on the operation use the
            // new id.
            datum.getOperation().setID(joperation.getString("id"));
        }
    }

    private void fillLMODCropData() throws JSONException, Exception {
        JSONObject req = buildBaseRequest();

        JSONObject jnative_formats = new JSONObject();
        jnative_formats.put("name", "native_formats");
        jnative_formats.put("value", "TRUE");
        req.getJSONArray("parameter").put(jnative_formats);

        JSONObject keyParam = new JSONObject();
        keyParam.put("name", "id");

        JSONArray keyValues = new JSONArray();
        for (Event datum : events) {
            // Events without a crop are skipped. If none has one, the request is still sent with
            // an empty id list.
            if (datum.getCrop() != null) {
                keyValues.put(datum.getCrop().getID());
            }
        }

        keyParam.put("value", keyValues);

        req.getJSONArray("parameter").put(keyParam);

        JSONObject res = LMODService(req, urls.getCrops());
        JSONArray jcrops = res.getJSONArray("crops");

        Map<String, JSONObject> fileData = Util.mapResultsById(jcrops);

        // A reply record that no event asks for is ignored. A crop asked for but absent aborts the
        // whole fill.
        for (Event datum : events) {
            if (datum.getCrop() != null) {
                JSONObject jcrop = fileData.get(datum.getCrop().getID());
                if (jcrop == null) {
                    throw new ServiceException("Crop: " + datum.getCrop().getID() + " is not in LMOD");
                }

                ((ModelCrop)datum.getCrop()).parseCRLMODBlobData(jcrop);
            }
        }
    }

    private void fillLMODCropKeys() throws JSONException, Exception {
        JSONObject req = buildBaseRequest();

        JSONObject nameParam = new JSONObject();
        nameParam.put("name", "name");

        JSONArray nameValues = new JSONArray();
        for (Event datum : events) {
            if (datum.getCrop() != null) {
                nameValues.put(datum.getCrop().getName());
            }
        }

        nameParam.put("value", nameValues);

        req.getJSONArray("parameter").put(nameParam);

        JSONObject res = LMODService(req, urls.getCrops());
        JSONArray jcrops = res.getJSONArray("crops");

        Map<String, JSONObject> fileData = Util.mapResultsByName(jcrops);

        for (Event datum : events) {
            if (datum.getCrop() != null) {
                // Lookup is by exact name as returned by the service. A crop whose name differs
                // fails here.
                JSONObject jcrop = fileData.get(datum.getCrop().getName());
                if (jcrop == null) {
                    throw new ServiceException("Crop: " + datum.getCrop().getName() + " is not in LMOD");
                }

                datum.getCrop().setID(jcrop.getString("id"));
            }
        }
    }

    private void fillLMODResidueData() throws JSONException, Exception {
        JSONObject req = buildBaseRequest();

        JSONObject jnative_formats = new JSONObject();
        jnative_formats.put("name", "native_formats");
        jnative_formats.put("value", "TRUE");
        req.getJSONArray("parameter").put(jnative_formats);

        JSONObject keyParam = new JSONObject();
        keyParam.put("name", "id");

        JSONArray keyValues = new JSONArray();
        // Same rules as crops: events without a residue are skipped, and the rest need a
        // ModelResidue.
        for (Event datum : events) {
            if (datum.getResidue() != null) {
                keyValues.put(datum.getResidue().getID());
            }
        }

        keyParam.put("value", keyValues);

        req.getJSONArray("parameter").put(keyParam);

        JSONObject res = LMODService(req, urls.getResidue());
        JSONArray jresidues = res.getJSONArray("residues");

        Map<String, JSONObject> fileData = Util.mapResultsById(jresidues);

        for (Event datum : events) {
            if (datum.getResidue() != null) {
                JSONObject jresidue = fileData.get(datum.getResidue().getID());
                if (jresidue == null) {
                    throw new ServiceException("Residue: " + datum.getResidue().getID() + " is not in LMOD");
                }

                ((ModelResidue)datum.getResidue()).parseCRLMODBlobData(jresidue);
            }
        }
    }

    private void fillLMODResidueKeys() throws JSONException, Exception {
        JSONObject req = buildBaseRequest();

        JSONObject nameParam = new JSONObject();
        nameParam.put("name", "name");

        JSONArray nameValues = new JSONArray();
        for (Event datum : events) {
            if (datum.getResidue() != null) {
                nameValues.put(datum.getResidue().getName());
            }
        }

        nameParam.put("value", nameValues);

        req.getJSONArray("parameter").put(nameParam);

        JSONObject res = LMODService(req, urls.getResidue());
        JSONArray jresidues = res.getJSONArray("residues");

        Map<String, JSONObject> fileData = Util.mapResultsByName(jresidues);

        for (Event datum : events) {
            if (datum.getResidue() != null) {
                // A residue whose name is not in the reply aborts the fill. Ids set for earlier
                // events stay changed.
                JSONObject jresidue = fileData.get(datum.getResidue().getName());
                if (jresidue == null) {
                    throw new ServiceException("Residue: " + datum.getResidue().getName() + " is not in LMOD");
                }

                datum.getResidue().setID( jresidue.getString("id"));
            }
        }
    }

}
