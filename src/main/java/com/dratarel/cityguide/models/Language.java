/*
 * Holds one language, with its id, symbol and name, as LanguageDao stores it.
 * JsonDataImporter.storeRow builds a new one through the Long constructor and fills it through
 * update, finding both by reflection, so neither may be renamed or removed.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Language extends BaseModel {

    private Long id;
    private String symbol;
    private String name;

    public Language() {
    }

    public Language(Long id) {
        this.id = id;
    }

    public Language(Long id, String symbol, String name) {
        this.id = id;
        this.symbol = symbol;
        this.name = name;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key is read on its own: a missing one throws JSONException, which is dropped, so
        // that field keeps its stored value.
        try {
            this.setSymbol(data.getString("symbol"));
        } catch (JSONException ignored) {
        }

        try {
            this.setName(data.getString("name"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
